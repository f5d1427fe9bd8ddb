package com.galvonex.meeting.permission;

import com.alnedex.im.R;
import com.galvonex.meeting.audio.callback.AudioConfig2;

/**
 * The voice meeting's tip animation, list divider margins and invite channels. The numeric limits
 * are not read by the app; 0 leaves them unset.
 */
public class AudioSettingsImpl implements AudioConfig2 {

    @Override
    public int getTimeoutSeconds() {
        return 0;
    }

    @Override
    public int getRingDuration() {
        return 0;
    }

    @Override
    public int getJoinTimeout() {
        return 0;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public int getMaxSpeakers() {
        return 0;
    }

    @Override
    public int getPopupStyle() {
        return R.style.adminlocation_popupwindow_anim;
    }

    @Override
    public int getMarginStart() {
        return R.dimen.dp60;
    }

    @Override
    public int getMarginEnd() {
        return R.dimen.dp0;
    }

    /** Both invite channels have their requests (remindMeeting, remindPhone) and no switch. */
    @Override
    public boolean isMessageInviteEnabled() {
        return true;
    }

    @Override
    public boolean isPhoneInviteEnabled() {
        return true;
    }
}
