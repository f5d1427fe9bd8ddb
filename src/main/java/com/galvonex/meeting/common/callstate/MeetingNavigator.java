package com.galvonex.meeting.common.callstate;

import android.content.Context;

/**
 * Shares a meeting link and opens web and scheme pages.
 */
public interface MeetingNavigator {

    void shareMeeting(Context context, String title, String text, String url);

    void openWebPage(Context context, String url, String title);

    void openPage(Context context, String url);
}
