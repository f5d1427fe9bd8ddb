package com.galvonex.meeting.av.banner;

import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.banner.AbsRoomBanner;

/**
 * Banner backed by a room info model; creator and room id getters are final so subclasses cannot
 * change where they come from.
 */
public abstract class AvRoomBanner extends AbsRoomBanner {
    protected CommonRoomInfoCtoModel roomInfoCtoModel;

    public AvRoomBanner(CommonRoomInfoCtoModel roomInfoCtoModel) {
        this.roomInfoCtoModel = roomInfoCtoModel;
    }


    @Override
    protected final String getCreatorUid() {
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
