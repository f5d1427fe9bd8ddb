/*
 * Holds a lazily created singleton that decides which meeting kinds are offered and which creator
 * implementation each uses. Creating the instance registers the call-related handlers with
 * FeedbackHelper, so they exist only once getInstance has been called. Enabled state comes from
 * DisabledFeatures, while old-versus-new mode comes from team parameters read through the runtime
 * service. The get*Mode methods combine both into 0, 1 or 2.
 */
package com.galvonex.meeting.call;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.config.DisabledFeatures;
import com.galvonex.meeting.audio.unify.AudioMeetingImpl;
import com.galvonex.meeting.call.handler.GroupCallHandler;
import com.galvonex.meeting.call.handler.InstantCallHandler;
import com.galvonex.meeting.call.handler.LiveAppCallHandler;
import com.galvonex.meeting.call.handler.P2PCallHandler;
import com.galvonex.meeting.call.handler.ScheduledCallHandler;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.live.unify.LiveCreateMeeting;
import com.galvonex.utils.AppForegroundMonitor;
import com.zennoria.meeting.app.unify.CreateMeetingTypeOne;
import com.zennoria.meeting.app.unify.CreateMeetingTypeThree;
import com.zennoria.meeting.app.unify.CreateMeetingTypeTwo;

public class MeetingCallManager {
    /**
     * Keys passed to teamParams; the feature checks below use the same strings as literals.
     */
    public static String audioMeetingKey = "audioMeeting";
    public static String liveMeetingKey = "liveMeeting";
    private static MeetingCallManager instance;

    public static MeetingCallManager getInstance(){
        if (instance == null){
            instance = new MeetingCallManager();
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance call; the chain adds three app handlers, two URI
     * handlers and one operation handler.
     */
    private MeetingCallManager(){
        FeedbackHelper.getInstance()
                .addAppHandler(new CallMeetingHandler())
                .addAppHandler(new ScheduledCallHandler())
                .addUriHandler(new P2PCallHandler())
                .addOperationHandler(new GroupCallHandler())
                .addAppHandler(new LiveAppCallHandler())
                .addUriHandler(new InstantCallHandler());
    }

    public void registerForegroundListener() {
        // Each call adds a new listener, so calling twice would run the foreground checks twice
        // per transition.
        AppForegroundMonitor.getInstance().addCallback(new AppForegroundListener());
    }

    public void preload() {
    }

    public boolean isAudioNewMode() {
        // Read with 2 as the second argument, where the live check passes 1.
        int status = ((IRuntimeService) ServiceLocator.getInstance().getService("runtime"))
                .teamParams(audioMeetingKey, 2);
        // Status 1 means old mode and any status of 2 or more means new mode, so 3 gives true; 0
        // or a negative value gives false.
        if (status == 1){
            return false;
        }else if (status == 2){
            return true;
        }else if (status > 2){
            return true;
        }
        return false;
    }

    public boolean isLiveNewMode() {
        int status = ((IRuntimeService) ServiceLocator.getInstance().getService("runtime"))
                .teamParams(liveMeetingKey, 1);
        // Same mapping as the audio check: 1 or below gives false, 2 and above gives true.
        if (status == 1){
            return false;
        }else if (status == 2){
            return true;
        }else if (status > 2){
            return true;
        }
        return false;
    }

    public AbsCreateMeetingImpl createAudioMeeting() {
        // A new creator is built on every call, with the mode read fresh each time.
        return isAudioNewMode() ? new CreateMeetingTypeThree() : new AudioMeetingImpl();
    }

    public AbsCreateMeetingImpl createLiveMeeting() {
        return isLiveNewMode() ? new CreateMeetingTypeTwo() : new LiveCreateMeeting();
    }

    public AbsCreateMeetingImpl createUnifiedMeeting() {
        return new CreateMeetingTypeOne();
    }

    public boolean isLiveEnabled() {
        // A key listed in DisabledFeatures turns the feature off; its absence means enabled.
        return !DisabledFeatures.INSTANCE.contains("liveMeeting");
    }
    public boolean isAudioEnabled() {
        return !DisabledFeatures.INSTANCE.contains("audioMeeting");
    }
    public boolean isVideoEnabled() {
        return !DisabledFeatures.INSTANCE.contains("videoMeeting");
    }
    /**
     * 返回 0关闭 1老模式 2新模式
     */
    public int getAudioMode() {
        // Disabled takes priority: a disabled feature reports 0 even when its team setting selects
        // new mode.
        if (!isAudioEnabled()) {
            return 0;
        }
        return isAudioNewMode() ? 2 : 1;
    }
    /**
     * 返回 0关闭 1老模式 2新模式
     */
    public int getLiveMode() {
        if (!isLiveEnabled()) {
            return 0;
        }
        return isLiveNewMode() ? 2 : 1;
    }
    /**
     * 返回 0关闭 2新模式
     */
    public int getVideoMode() {
        if (!isVideoEnabled()) {
            return 0;
        }
        // Video has no old mode, so an enabled video feature always reports 2.
        return 2;
    }
}
