/*
 * Holds the observable values the meeting screen shares, with one live-data object per value. Each
 * field is created when the holder is built and no code here reassigns it. Its getter returns that
 * same object, so code that posts a value and code that observes it must reach the same
 * MeetingLiveData instance, such as the one returned by MeetingContext.getViewModel. The class has
 * no setters and no logic linking fields. Related values such as mike, mute, camera and sharing
 * state live in separate holders, and whoever changes one must post the others itself. Most fields
 * are ThreadMutableLiveData; seven use FilterLiveData instead.
 */
package com.zennoria.meeting.app.ui;

import androidx.core.util.Pair;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.helper.UserStatusHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.common.DialogParams;
import com.zennoria.meeting.app.ui.common.LiveScreenData;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;
import com.zennoria.meeting.sdk.basis.VideoStatsInfo;

import java.util.List;
import java.util.Map;

public class MeetingLiveData {
    /**
     * An Integer with no meaning fixed here; it is reached through getViewMode further down rather
     * than next to it.
     */
    private ThreadMutableLiveData<Integer> viewMode = new ThreadMutableLiveData<>();
    /**
     * Separate from muted, mikeStateData and audioVideoState below. Posting one leaves the others
     * unchanged, so observers of each see only what was posted to that one.
     */
    private ThreadMutableLiveData<Boolean> micEnabled = new ThreadMutableLiveData<>();
    /**
     * Separate from cameraData below, which the switch-camera button follows; the two can disagree
     * if only one is posted.
     */
    private ThreadMutableLiveData<Boolean> cameraEnabled = new ThreadMutableLiveData<>();
    /**
     * A single Integer level, distinct from volumeMap below, which carries a whole VolumeMap
     * object.
     */
    private ThreadMutableLiveData<Integer> volumeLevel = new ThreadMutableLiveData<>();
    /**
     * Separate from shareUserId and shareName, so a change of sharer needs each relevant holder
     * posted.
     */
    private ThreadMutableLiveData<Boolean> screenSharing = new ThreadMutableLiveData<>();
    /**
     * An Integer quality value; no range is checked here, so readers must cope with whatever the
     * posting code sends.
     */
    private ThreadMutableLiveData<Integer> networkQuality = new ThreadMutableLiveData<>();
    /**
     * An Integer status with its own values, unrelated in this class to the codes of
     * callingStateData or actionTypeData.
     */
    private ThreadMutableLiveData<Integer> meetingStatus = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<VolumeMap> volumeMap = new ThreadMutableLiveData<>();
    /**
     * Participant info keyed by a String; the posted value is the whole map, not single entries.
     */
    private ThreadMutableLiveData<Map<String, MeetingParticipantInfo>> userStatusMap = new ThreadMutableLiveData<>();

    /**
     * Holds only the sharer's id, while shareName holds the name separately.
     */
    private ThreadMutableLiveData<String> shareUserId = new ThreadMutableLiveData<>();
    /**
     * A FilterLiveData reached through getToastData. It is not the same channel as toastEvent,
     * which carries LiveScreenData on a ThreadMutableLiveData.
     */
    private FilterLiveData<String> toastMessage = new FilterLiveData<>();
    private ThreadMutableLiveData<Boolean> handRaised = new ThreadMutableLiveData<>();
    /**
     * A FilterLiveData Boolean, independent of recordTimeData, which carries the running-time
     * text.
     */
    private FilterLiveData<Boolean> recordingState = new FilterLiveData<>();

    /**
     * A FilterLiveData reached only under the getter name getErrorData.
     */
    private FilterLiveData<String> errorMessage = new FilterLiveData<>();
    private FilterLiveData<String> inviteCode = new FilterLiveData<>();
    /**
     * A FilterLiveData carrying the room name as text; topic and subtitle are separate String
     * holders.
     */
    private FilterLiveData<String> roomName = new FilterLiveData<>();

    /**
     * Carries a whole DialogParams object. actionTypeData is a second, code-based dialog channel,
     * and the two are posted independently.
     */
    private FilterLiveData<DialogParams> dialogEvent = new FilterLiveData<>();

    private ThreadMutableLiveData<Boolean> chatEnabled = new ThreadMutableLiveData<>();

    /**
     * Holds ShareSelection values and is reached only through getShareSelectionData; no getter
     * uses this field's name.
     */
    private ThreadMutableLiveData<ShareSelection> commentEvent = new ThreadMutableLiveData<>();
    /**
     * An Integer page count with no bounds enforced here.
     */
    private ThreadMutableLiveData<Integer> pageCount = new ThreadMutableLiveData<>();
    /**
     * Two Integers on a FilterLiveData, posted as one Pair so both numbers always arrive together.
     */
    private FilterLiveData<Pair<Integer, Integer>> sizeChange = new FilterLiveData<>();


    public ThreadMutableLiveData<Boolean> getMicEnabled() {
        return micEnabled;
    }

    public ThreadMutableLiveData<Boolean> getScreenSharing() {
        return screenSharing;
    }

    public ThreadMutableLiveData<Boolean> getCameraEnabled() {
        return cameraEnabled;
    }

    public ThreadMutableLiveData<Integer> getVolumeLevel() {
        return volumeLevel;
    }

    public ThreadMutableLiveData<Integer> getNetworkQuality() {
        return networkQuality;
    }

    public ThreadMutableLiveData<Integer> getMeetingStatus() {
        return meetingStatus;
    }

    public ThreadMutableLiveData<String> getShareUserId() {
        return shareUserId;
    }

    public FilterLiveData<String> getToastData() {
        return toastMessage;
    }

    public FilterLiveData<Boolean> getRecordingState() {
        return recordingState;
    }

    public ThreadMutableLiveData<VolumeMap> getVolumeMap() {
        return volumeMap;
    }

    public FilterLiveData<String> getErrorData() {
        return errorMessage;
    }

    public ThreadMutableLiveData<Map<String, MeetingParticipantInfo>> getUserStatusMap() {
        return userStatusMap;
    }

    public FilterLiveData<String> getRoomName() {
        return roomName;
    }

    public FilterLiveData<DialogParams> getDialogEvent() {
        return dialogEvent;
    }

    public ThreadMutableLiveData<Boolean> getChatEnabled() {
        return chatEnabled;
    }

    public ThreadMutableLiveData<ShareSelection> getShareSelectionData() {
        return commentEvent;
    }

    public ThreadMutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public FilterLiveData<Pair<Integer, Integer>> getSizeChange() {
        return sizeChange;
    }

    private ThreadMutableLiveData<String> subtitle = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<String> getSubtitle() {
        return subtitle;
    }

    public ThreadMutableLiveData<Boolean> getHandRaised() {
        return handRaised;
    }

    /**
     * onlineUsers, speakingUsers and raisedHandUsers are three separate lists of the same model;
     * posting one leaves the others as they were.
     */
    private ThreadMutableLiveData<List<MeetingUserStatusModel>> onlineUsers = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getOnlineUsers() {
        return onlineUsers;
    }

    private ThreadMutableLiveData<List<MeetingUserStatusModel>> speakingUsers = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getSpeakingUsers() {
        return speakingUsers;
    }

    /**
     * Named layoutMode but holds a UserStatusHelper.UserListSnapshot, which getLayoutMode returns.
     */
    private ThreadMutableLiveData<UserStatusHelper.UserListSnapshot> layoutMode = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<UserStatusHelper.UserListSnapshot> getLayoutMode() {
        return layoutMode;
    }

    /**
     * Declared above its field, which is harmless: Java runs every field initializer during
     * construction, so this never returns an unset field once the holder exists.
     */
    public ThreadMutableLiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    private ThreadMutableLiveData<Integer> selectedTab = new ThreadMutableLiveData<>();

    private ThreadMutableLiveData<Boolean> loading = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getLoading() {
        return loading;
    }

    private ThreadMutableLiveData<List<MeetingUserStatusModel>> raisedHandUsers = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<List<MeetingUserStatusModel>> getRaisedHandUsers() {
        return raisedHandUsers;
    }

    /**
     * Two Booleans posted together as one Pair; the order of the two is fixed by the code that
     * posts them, and nothing here names them.
     */
    private ThreadMutableLiveData<Pair<Boolean, Boolean>> audioVideoState = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Pair<Boolean, Boolean>> getAudioVideoState() {
        return audioVideoState;
    }

    public ThreadMutableLiveData<Integer> getViewMode() {
        return viewMode;
    }

    private ThreadMutableLiveData<Boolean> countdownVisible = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getCountdownVisible() {
        return countdownVisible;
    }

    private ThreadMutableLiveData<Boolean> muted = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getMuted() {
        return muted;
    }

    /**
     * Also returned by getCreatingData, so a value posted through either getter reaches observers
     * registered through the other.
     */
    private ThreadMutableLiveData<Boolean> permissionGranted = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getPermissionGranted() {
        return permissionGranted;
    }

    private ThreadMutableLiveData<LiveScreenData> toastEvent = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<LiveScreenData> getToastEvent() {
        return toastEvent;
    }

    /**
     * An Integer and a Boolean posted together as one Pair, so an observer always gets both.
     */
    private ThreadMutableLiveData<Pair<Integer, Boolean>> progressState = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Pair<Integer, Boolean>> getProgressState() {
        return progressState;
    }

    /**
     * reconnecting and retryCount are separate holders, and nothing here increments or resets the
     * count.
     */
    private ThreadMutableLiveData<Boolean> reconnecting = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getReconnecting() {
        return reconnecting;
    }

    private ThreadMutableLiveData<String> topic = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<String> getTopic() {
        return topic;
    }

    private ThreadMutableLiveData<Boolean> inviteVisible = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getInviteVisible() {
        return inviteVisible;
    }

    private ThreadMutableLiveData<Integer> retryCount = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getRetryCount() {
        return retryCount;
    }

    /**
     * Reached only through getFinishData, whose name differs from the field's.
     */
    private ThreadMutableLiveData<Boolean> finished = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getFinishData() {
        return finished;
    }

    /**
     * A String and an Integer posted together as one Pair.
     */
    private ThreadMutableLiveData<Pair<String, Integer>> pendingInvite = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Pair<String, Integer>> getPendingInvite() {
        return pendingInvite;
    }

    /**
     * hostStatus, selfStatus, fullScreenStatusData, callPersonData and fullScreenLeftData all hold
     * MeetingUserStatusModel. They are not linked, so post to the holder whose observer should
     * react.
     */
    private ThreadMutableLiveData<MeetingUserStatusModel> hostStatus = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<MeetingUserStatusModel> getHostStatus() {
        return hostStatus;
    }

    /**
     * The value is the whole comment list; there is no separate event for a single comment.
     */
    private ThreadMutableLiveData<List<CommentCtoModel>> comments = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<List<CommentCtoModel>> getComments() {
        return comments;
    }

    private ThreadMutableLiveData<MeetingUserStatusModel> selfStatus = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<MeetingUserStatusModel> getSelfStatus() {
        return selfStatus;
    }

    private ThreadMutableLiveData<Boolean> ready = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getReady() {
        return ready;
    }

    /** Dialog codes for the meeting screen (1 host left, 3/4 mike offers, 8 destroyed, 11 relate failed, 12 leave). */
    private ThreadMutableLiveData<Integer> actionTypeData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getActionTypeData() {
        return actionTypeData;
    }

    /** 0 hides the calling bar, 1 shows it without rejoin, 2 shows it with rejoin. */
    private ThreadMutableLiveData<Integer> callingStateData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getCallingStateData() {
        return callingStateData;
    }

    /**
     * Separate from hostModeData and hostNameData; each is posted on its own.
     */
    private ThreadMutableLiveData<Boolean> isHostData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getIsHostData() {
        return isHostData;
    }

    /**
     * Holds only the host's name, while the host's full status model sits in hostStatus.
     */
    private ThreadMutableLiveData<String> hostNameData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<String> getHostNameData() {
        return hostNameData;
    }

    /** The meeting's running time, as the text shown in the top bar. */
    private ThreadMutableLiveData<String> recordTimeData = new ThreadMutableLiveData<>();

    /**
     * Typed String, so the time is formatted by the posting code, not here.
     */
    public ThreadMutableLiveData<String> getRecordTimeData() {
        return recordTimeData;
    }

    /** Whether the local camera is open; the switch-camera button shows only then. */
    private ThreadMutableLiveData<Boolean> cameraData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getCameraData() {
        return cameraData;
    }

    /** Whether the video stats overlay is shown. */
    private ThreadMutableLiveData<Boolean> debugData = new ThreadMutableLiveData<>();

    /**
     * Toggles the overlay only. The stats themselves arrive through videoStatsData, which nothing
     * here stops being posted while this is false.
     */
    public ThreadMutableLiveData<Boolean> getDebugData() {
        return debugData;
    }

    /** The latest video stats per uid. */
    private ThreadMutableLiveData<Map<String, VideoStatsInfo>> videoStatsData = new ThreadMutableLiveData<>();

    /**
     * The value is the whole per-uid map, so an update for one stream is sent by posting a map.
     */
    public ThreadMutableLiveData<Map<String, VideoStatsInfo>> getVideoStatsData() {
        return videoStatsData;
    }

    /** The audio route: 0 speaker disabled, 1 speaker, 2 earpiece. */
    private ThreadMutableLiveData<Integer> audioRouteData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getAudioRouteData() {
        return audioRouteData;
    }

    /** The name of the user whose file or screen is being shared. */
    private ThreadMutableLiveData<String> shareName = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<String> getShareName() {
        return shareName;
    }

    /** Whether the host has forbidden everyone to speak. */
    private ThreadMutableLiveData<Boolean> speakerRestrictedData = new ThreadMutableLiveData<>();

    /**
     * Separate from speakStateData. This Boolean says only whether speaking is forbidden, while
     * speakStateData also covers raising hands, so its code 2 has no counterpart here.
     */
    public ThreadMutableLiveData<Boolean> getSpeakerRestrictedData() {
        return speakerRestrictedData;
    }

    /** 0 may speak, 1 speaking forbidden, 2 raising hands forbidden. */
    private ThreadMutableLiveData<Integer> speakStateData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getSpeakStateData() {
        return speakStateData;
    }

    /** The status of the user shown in the full-screen view of a video meeting. */
    private ThreadMutableLiveData<MeetingUserStatusModel> fullScreenStatusData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<MeetingUserStatusModel> getFullScreenStatusData() {
        return fullScreenStatusData;
    }

    /** The mike button state: 0 off, 1 on, 3 hand raised, 4 connecting. */
    private ThreadMutableLiveData<Integer> mikeStateData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Integer> getMikeStateData() {
        return mikeStateData;
    }

    /**
     * In landscape sharing: first whether the share controls show, second whether the file
     * thumbnail strip is expanded; the apply list moves out of their way.
     */
    private ThreadMutableLiveData<Pair<Boolean, Boolean>> controlVisibleLiveData = new ThreadMutableLiveData<>();

    /**
     * Both flags travel in one Pair, so changing one means posting a new Pair that repeats the
     * other.
     */
    public ThreadMutableLiveData<Pair<Boolean, Boolean>> getControlVisibleLiveData() {
        return controlVisibleLiveData;
    }

    /** The other party of a phone meeting. */
    private ThreadMutableLiveData<MeetingUserStatusModel> callPersonData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<MeetingUserStatusModel> getCallPersonData() {
        return callPersonData;
    }

    /** Whether the controls are shown; posted on every change. */
    private ThreadMutableLiveData<Boolean> controlShowData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getControlShowData() {
        return controlShowData;
    }

    /** The same flag as controlShowData, posted only when the user asked for the toggle. */
    private ThreadMutableLiveData<Boolean> askControlShowData = new ThreadMutableLiveData<>();

    /**
     * Because the two are posted separately, an observer of only this holder misses every change
     * the user did not ask for.
     */
    public ThreadMutableLiveData<Boolean> getAskControlShowData() {
        return askControlShowData;
    }

    /** Whether the local user is connected (on the mike or on screen). */
    private ThreadMutableLiveData<Boolean> connectedData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getConnectedData() {
        return connectedData;
    }

    /** Whether the meeting is in host mode. */
    private ThreadMutableLiveData<Boolean> hostModeData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getHostModeData() {
        return hostModeData;
    }

    /** Posted true when the attendee lists must be reloaded. */
    private ThreadMutableLiveData<Boolean> refreshData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getRefreshData() {
        return refreshData;
    }

    /** Posted true when the invitee of a phone meeting has answered. */
    private ThreadMutableLiveData<Boolean> callConnectedData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getCallConnectedData() {
        return callConnectedData;
    }

    /** The user who left while shown in the full-screen view of a video meeting. */
    private ThreadMutableLiveData<MeetingUserStatusModel> fullScreenLeftData = new ThreadMutableLiveData<>();

    /**
     * Posted with the departing user's model, so the observer can tell which full-screen user
     * left.
     */
    public ThreadMutableLiveData<MeetingUserStatusModel> getFullScreenLeftData() {
        return fullScreenLeftData;
    }

    /** Whether any apply to speak is waiting for the host. */
    private ThreadMutableLiveData<Boolean> applyVisibleData = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<Boolean> getApplyVisibleData() {
        return applyVisibleData;
    }

    /**
     * True while the creator of a live meeting has not yet joined it: the same flag as
     * permissionGranted, which the live screen reads to show its establish panel.
     */
    public ThreadMutableLiveData<Boolean> getCreatingData() {
        return permissionGranted;
    }
}
