/*
 * Gives an implementation of InMeetingServiceListener in which every callback has an empty body,
 * so a subclass overrides only the events it needs. InMeetingListenerDispatcher extends it and
 * forwards one event to its registered listeners. Every other in-meeting event that reaches an
 * instance of this class ends here without effect.
 */
package com.galvonex.meeting.zoom

import us.zoom.sdk.FreeMeetingNeedUpgradeType
import us.zoom.sdk.InMeetingAudioController
import us.zoom.sdk.InMeetingChatMessage
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingServiceListener

/**
 * Open so it can be subclassed. An instance used as is ignores every in-meeting event, including
 * the handler objects passed with the password, webinar registration and close-meeting prompts.
 */
open class DefaultInMeetingServiceListener : InMeetingServiceListener {
    override fun onMeetingNeedPasswordOrDisplayName(
        needPassword: Boolean,
        needDisplayName: Boolean,
        handler: InMeetingEventHandler?
    ) {}

    override fun onWebinarNeedRegister() {}

    override fun onJoinWebinarNeedUserNameAndEmail(handler: InMeetingEventHandler?) {}

    override fun onMeetingNeedColseOtherMeeting(handler: InMeetingEventHandler?) {}

    override fun onMeetingFail(errorCode: Int, internalErrorCode: Int) {}

    override fun onMeetingLeaveComplete(reason: Long) {}

    /**
     * The user list may arrive null. The empty default never reads it, but an override has to
     * handle null before iterating.
     */
    override fun onMeetingUserJoin(userList: MutableList<Long>?) {}

    override fun onMeetingUserLeave(userList: MutableList<Long>?) {}

    override fun onMeetingUserUpdated(userId: Long) {}

    override fun onMeetingHostChanged(userId: Long) {}

    override fun onMeetingCoHostChanged(userId: Long) {}

    override fun onActiveVideoUserChanged(userId: Long) {}

    override fun onActiveSpeakerVideoUserChanged(userId: Long) {}

    override fun onHostAskUnMute(userId: Long) {}

    override fun onHostAskStartVideo(userId: Long) {}

    override fun onSpotlightVideoChanged(spotlight: Boolean) {}

    override fun onFreeMeetingReminder(
        isUnlimited40minutesMeeting: Boolean,
        canFreeTrialFor30Min: Boolean,
        isFirst40minMeetingOfFirstMeet: Boolean
    ) {}

    override fun onFreeMeetingNeedToUpgrade(
        freeMeetingNeedUpgradeType: FreeMeetingNeedUpgradeType?,
        gift01Url: String?
    ) {}

    override fun onFreeMeetingUpgradeToProMeeting() {}

    override fun onFreeMeetingUpgradeToGiftFreeTrialStart() {}

    override fun onFreeMeetingUpgradeToGiftFreeTrialStop() {}

    override fun onClosedCaptionReceived(captionData: String?) {}

    override fun onRecordingStatus(mobileRTCRecordingStatus: InMeetingServiceListener.RecordingStatus?) {}

    override fun onMeetingActiveVideo(userId: Long) {}

    override fun onSinkAllowAttendeeChatNotification(supportAttendeeChat: Int) {}

    override fun onSinkAttendeeChatPriviledgeChanged(privilege: Int) {}

    override fun onUserNameChanged(userId: Long, userName: String?) {}

    override fun onUserNetworkQualityChanged(userId: Long) {}

    override fun onMicrophoneStatusError(error: InMeetingAudioController.MobileRTCMicrophoneError?) {}

    /**
     * This and the next method are two separate overloads. Overriding one does not cover the
     * other, so a subclass that wants both audio status forms must override both.
     */
    override fun onUserAudioStatusChanged(userId: Long) {}

    override fun onUserAudioStatusChanged(
        userId: Long,
        status: InMeetingServiceListener.AudioStatus?
    ) {}

    /**
     * Same as the audio pair: the plain and status-carrying video overloads are independent, and
     * each must be overridden on its own.
     */
    override fun onUserVideoStatusChanged(userId: Long) {}

    override fun onUserVideoStatusChanged(
        userId: Long,
        status: InMeetingServiceListener.VideoStatus?
    ) {}

    override fun onUserAudioTypeChanged(userId: Long) {}

    override fun onMyAudioSourceTypeChanged(audioSourceType: Int) {}

    override fun onLowOrRaiseHandStatusChanged(userId: Long, isRaiseHand: Boolean) {}

    override fun onChatMessageReceived(msg: InMeetingChatMessage?) {}

    override fun onSilentModeChanged(isInSilentMode: Boolean) {}

    /**
     * The default ignores the key array, so nothing in this class keeps a reference to it.
     */
    override fun onMeetingSecureKeyNotification(key: ByteArray?) {}

}
