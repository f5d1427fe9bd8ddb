/*
 * Contract for a meeting room: a room id, entering the room from a Context, and a finish callback.
 */
package com.galvonex.meeting.common.room;

import android.content.Context;

public interface MeetingRoom {
    void setFinishListener(MeetingOperationCallback callback);

    String getRoomId();

    void enterRoom(Context context);

    interface MeetingOperationCallback {
        void onFinish();
    }
}
