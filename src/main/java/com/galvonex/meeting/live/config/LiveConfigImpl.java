package com.galvonex.meeting.live.config;

import com.galvonex.meeting.call.MeetingCallManager;

/**
 * The live settings the app holds: live meetings may be used unless the team turned them off.
 */
public class LiveConfigImpl implements LiveConfig {

    @Override
    public boolean isEnable() {
        return MeetingCallManager.getInstance().isLiveEnabled();
    }
}
