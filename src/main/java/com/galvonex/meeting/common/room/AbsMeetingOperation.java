/*
 * Base meeting room holding a room id that can be changed later; entering the room is left to
 * subclasses.
 */
package com.galvonex.meeting.common.room;

import com.galvonex.meeting.common.helper.MeetingJoinManager;

public abstract class AbsMeetingOperation implements MeetingRoom {

    private String roomId;

    public AbsMeetingOperation(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * 重置当前会议，callback 在此不使用
     */
    @Override
    public void setFinishListener(MeetingOperationCallback callback) {
        // The reset runs when the listener is registered rather than when the meeting finishes,
        // because no callback is stored.
        MeetingJoinManager.getInstance().resetCurrentMeeting();
    }

}
