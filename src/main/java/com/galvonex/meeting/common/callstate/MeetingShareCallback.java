package com.galvonex.meeting.common.callstate;

import android.app.Activity;

import java.io.File;

/**
 * Shares a meeting's link or mini program card through the app's share pages.
 */
public interface MeetingShareCallback {

    void shareFile(Activity context, String webPageUrl, int miniProgramType, String userName,
                   String path, String title, String description, File thumb);

    void shareLink(Activity context, String title, String text, String meetingNo, String type,
                   String processType, String meetingId, int target);
}
