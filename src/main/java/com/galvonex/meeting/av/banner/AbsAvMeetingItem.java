/*
 * Adapts a room-info model to the meeting list item by reading each value straight from the
 * wrapped model on every call, so later changes to that model show up without rebuilding the item.
 * Subclasses supply whatever the base item still needs.
 */
package com.galvonex.meeting.av.banner;

import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.common.list.AbsMeetingItem;

public abstract class AbsAvMeetingItem extends AbsMeetingItem {
    private CommonRoomInfoCtoModel roomInfoCtoModel;

    public AbsAvMeetingItem(CommonRoomInfoCtoModel roomInfoCtoModel) {
        this.roomInfoCtoModel = roomInfoCtoModel;
    }


    @Override
    public String getRoomId() {
        return roomInfoCtoModel.getYzjRoomId();
    }

    @Override
    public String getTitle() {
        return roomInfoCtoModel.getTitle();
    }

    @Override
    public int getNum() {
        return roomInfoCtoModel.getUserCnt();
    }

    @Override
    public boolean isMeeting() {
        // Any nonzero status counts as an ongoing meeting; only 0 means not in progress.
        return roomInfoCtoModel.getStatus() != 0;
    }


    @Override
    public long getServerDuration() {
        return roomInfoCtoModel.getDuration();
    }

    @Override
    public String getAvatar() {
        return roomInfoCtoModel.getCreatorAvatar();
    }

    @Override
    public String getCreatorName() {
        return roomInfoCtoModel.getCreatorName();
    }

}
