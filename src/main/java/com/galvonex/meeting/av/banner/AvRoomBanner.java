/*
 * Backs the join-meeting banner with a room-info model, taking creator id, creator name and room
 * id from it; these getters are final so subclasses cannot point them elsewhere, while the
 * protected model stays readable to them.
 */
package com.galvonex.meeting.av.banner;

import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.banner.JoinMeetingBanner;

public abstract class AvRoomBanner extends JoinMeetingBanner {
    protected CommonRoomInfoCtoModel roomInfoCtoModel;

    public AvRoomBanner(CommonRoomInfoCtoModel roomInfoCtoModel) {
        this.roomInfoCtoModel = roomInfoCtoModel;
    }


    @Override
    protected final String getCreatorId() {
        return roomInfoCtoModel.getCreatorUid();
    }

    @Override
    protected final String getCreatorName() {
        return roomInfoCtoModel.getCreatorName();
    }

    @Override
    public final String getRoomId() {
        return roomInfoCtoModel.getYzjRoomId();
    }

}
