/*
 * Maps the meeting feature toggle onto SoundHelper's notification ringing, passing the enabled
 * flag straight through.
 */
package com.galvonex.meeting.permission;

import com.galvonex.meeting.common.callstate.MeetingFeatureProvider;
import com.galvonex.utils.SoundHelper;

public class ToggleImpl implements MeetingFeatureProvider {

    @Override
    public void setFeatureEnabled(boolean enabled) {
        SoundHelper.getInstance().ringNotification(enabled);
    }
}
