/*
 * Integer and boolean settings that the host supplies for the audio module, kept in AudioConfig
 * through setConfig.
 */
package com.galvonex.meeting.audio.callback;

public interface AudioConfig2 {

    int getTimeoutSeconds();

    int getRingDuration();

    int getJoinTimeout();

    int getRetryCount();

    int getMaxSpeakers();

    int getPopupStyle();

    int getMarginStart();

    int getMarginEnd();

    boolean isMessageInviteEnabled();

    boolean isPhoneInviteEnabled();
}
