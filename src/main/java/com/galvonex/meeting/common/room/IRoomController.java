package com.galvonex.meeting.common.room;

import android.content.Context;

/**
 * A room whose meeting screen can be reopened and which can be left.
 */
public interface IRoomController {
    void onLeave(LeaveCallback callback);

    void openMeetingActivity(Context context);

    interface LeaveCallback {
        void onLeft();
    }
}
