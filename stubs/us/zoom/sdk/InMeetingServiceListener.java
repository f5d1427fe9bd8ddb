/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. Events inside a meeting; ZoomSDK reports the
 * local user's audio changes (onUserAudioStatusChanged). */
package us.zoom.sdk;

import java.util.List;

/**
 * Callbacks the meeting SDK makes during a meeting; the three nested status enums have no
 * constants here, unlike the SDK's, so any status passed to these methods can only be null.
 */
public interface InMeetingServiceListener {
    enum RecordingStatus {
    }

    enum AudioStatus {
    }

    enum VideoStatus {
    }

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);

    void onWebinarNeedRegister();

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingLeaveComplete(long reason);

    void onMeetingUserJoin(List<Long> userList);

    void onMeetingUserLeave(List<Long> userList);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onMeetingCoHostChanged(long userId);

    void onActiveVideoUserChanged(long userId);

    void onActiveSpeakerVideoUserChanged(long userId);

    void onHostAskUnMute(long userId);

    void onHostAskStartVideo(long userId);

    void onSpotlightVideoChanged(boolean spotlight);

    void onFreeMeetingReminder(boolean isUnlimited40minutesMeeting, boolean canFreeTrialFor30Min, boolean isFirst40minMeetingOfFirstMeet);

    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String gift01Url);

    void onFreeMeetingUpgradeToProMeeting();

    void onFreeMeetingUpgradeToGiftFreeTrialStart();

    void onFreeMeetingUpgradeToGiftFreeTrialStop();

    void onClosedCaptionReceived(String captionData);

    void onRecordingStatus(RecordingStatus status);

    void onMeetingActiveVideo(long userId);

    void onSinkAllowAttendeeChatNotification(int supportAttendeeChat);

    void onSinkAttendeeChatPriviledgeChanged(int privilege);

    void onUserNameChanged(long userId, String userName);

    void onUserNetworkQualityChanged(long userId);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioStatusChanged(long userId, AudioStatus status);

    void onUserVideoStatusChanged(long userId);

    void onUserVideoStatusChanged(long userId, VideoStatus status);

    void onUserAudioTypeChanged(long userId);

    void onMyAudioSourceTypeChanged(int audioSourceType);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onChatMessageReceived(InMeetingChatMessage msg);

    void onSilentModeChanged(boolean isInSilentMode);

    void onMeetingSecureKeyNotification(byte[] key);
}
