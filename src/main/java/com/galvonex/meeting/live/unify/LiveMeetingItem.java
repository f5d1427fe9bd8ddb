/*
 * List item for a live room. It supplies the live tip icon and text colour, and joins through
 * LiveJoinMeeting(true), as the calling screen does.
 */
package com.galvonex.meeting.live.unify;

import com.galvonex.meeting.av.banner.AbsAvMeetingItem;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.LiveResources;

public class LiveMeetingItem extends AbsAvMeetingItem {

    public LiveMeetingItem(CommonRoomInfoCtoModel ctoModel) {
        super(ctoModel);
    }

    @Override
    public int getIcon() {
        return LiveResources.LiveIcons.meeting_room_tip_live;
    }

    @Override
    public int getTextColor() {
        return LiveResources.LiveColors.fc14;
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new LiveJoinMeeting(true);
    }
}
