/*
 * Operation handle for a live audio meeting, keyed on the group's channel id as its room id.
 * Finishing branches on whether the current user created the call: the creator sends a quit
 * message and ends the meeting on the server, while anyone else leaves the audio channel and quits
 * it. Entering the room reopens the voice activity with the stored group.
 */
package com.galvonex.meeting.audio.unify;

import android.content.Context;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.meeting.audio.helper.FloatTipWindow;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.common.room.AbsMeetingOperation;
import com.galvonex.meeting.common.room.MeetingRoom;

public class AudioMeetingAction extends AbsMeetingOperation {

    private XVoiceGroup xVoiceGroup;

    public AudioMeetingAction(XVoiceGroup xVoiceGroup) {
        // The group must not be null, since its channelId is read before the field is set.
        super(xVoiceGroup.channelId);
        this.xVoiceGroup = xVoiceGroup;
    }

    public boolean isCreator() {
        return Me.get().isCurrentMe(xVoiceGroup.callCreator);
    }

    @Override
    public void setFinishListener(MeetingRoom.MeetingOperationCallback callback) {
        super.setFinishListener(callback);
        // The float tip window is hidden first, and callback.onFinish runs right after both
        // requests are sent, without waiting for either response.
        FloatTipWindow.getInstance().hide();
        // The creator ends the meeting for everyone; other members only quit it
        if (isCreator()) {
            MeetingAudioManager.getInstance().sendQuitMessage();
            AudioMeetingApi.endMeeting(getRoomId(), new ToastResponseCallback<>());
        } else {
            MeetingAudioManager.getInstance().leaveChannel();
            AudioMeetingApi.quitMeeting(getRoomId(), new StringResponseCallback());
        }
        callback.onFinish();
    }

    @Override
    public void enterRoom(Context context) {
        AgoraVoiceActivity.start(context, xVoiceGroup);
    }

}
