package com.galvonex.meeting.permission;

import com.galvonex.meeting.audio.callback.AudioFlags;
import com.galvonex.meeting.audio.callback.AudioConfig;

/**
 * The remind screen's phone and message buttons follow the same invite channels as the member
 * panel (AudioConfig.getConfig()).
 */
public class AudioFlagsImpl implements AudioFlags {

    @Override
    public boolean isVoiceEnabled() {
        return true;
    }

    @Override
    public boolean isShareEnabled() {
        return true;
    }

    @Override
    public boolean isPhoneEnabled() {
        return AudioConfig.getInstance().getConfig().isPhoneInviteEnabled();
    }

    @Override
    public boolean isMsgEnabled() {
        return AudioConfig.getInstance().getConfig().isMessageInviteEnabled();
    }
}
