package com.galvonex.meeting.common.callstate;

import android.content.Context;

/**
 * Opens room, meeting and plain URL pages.
 */
public interface MeetingNavigator {

    void openRoomPage(Context context, String roomId, String title);

    void openMeetingPage(Context context, String orderJson, String topicTitle, String from);

    void openPage(Context context, String url);
}
