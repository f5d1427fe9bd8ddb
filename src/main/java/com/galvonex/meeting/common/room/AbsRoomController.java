package com.galvonex.meeting.common.room;

import android.content.Context;

import com.galvonex.meeting.common.helper.MeetingJoinManager;

/**
 * The current meeting as a room controller: entering reopens its screen, finishing leaves it.
 */
public abstract class AbsRoomController extends AbsMeetingOperation implements IRoomController {

    public AbsRoomController(String roomId) {
        super(roomId);
    }

    /**
     * Leaving clears the current meeting, then tells the callback.
     */
    @Override
    public void onLeave(LeaveCallback callback) {
        MeetingJoinManager.getInstance().clearCurrentMeeting(this);
        callback.onLeft();
    }

    @Override
    public void setFinishListener(final MeetingOperationCallback callback) {
        onLeave(new LeaveCallback() {
            @Override
            public void onLeft() {
                callback.onFinish();
            }
        });
    }

    @Override
    public void enterRoom(Context context) {
        openMeetingActivity(context);
    }
}
