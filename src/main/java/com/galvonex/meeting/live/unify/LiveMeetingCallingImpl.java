/*
 * Supplies the live-room appearance of the incoming-call screen for a given inviter and room. It
 * gives the unit label and the name, title, control-text and foreground colours as resource ids,
 * and joins through LiveJoinMeeting(true). The name and the control text share colour fc1.
 */
package com.galvonex.meeting.live.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.LiveResources;

public class LiveMeetingCallingImpl extends AbsMeetingCallingImpl {

    public LiveMeetingCallingImpl(PersonDetail detail, String yzjRoomId) {
        super(detail, yzjRoomId);
    }

    @Override
    protected int getUnitRes() {
        return LiveResources.LiveStrings.meeting_banner_content_single_live_unit;
    }

    @Override
    public int getNameColor() {
        return LiveResources.LiveColors.fc1;
    }

    @Override
    public int getTitleColor() {
        return LiveResources.LiveColors.fcu5;
    }

    @Override
    public int getControlTextColor() {
        return LiveResources.LiveColors.fc1;
    }

    @Override
    public int getForeBackground() {
        return LiveResources.LiveColors.fc6_70;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // Built with true, unlike the banner's no-arg instance; the list item does the same.
        return new LiveJoinMeeting(true);
    }
}
