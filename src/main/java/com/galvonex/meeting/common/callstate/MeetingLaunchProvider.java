package com.galvonex.meeting.common.callstate;

import android.app.Activity;

/**
 * Starts the file picker for sharing and names the result extras that carry the chosen file.
 */
public interface MeetingLaunchProvider {
    String getShareFileIdKey();

    String getShareFileNameKey();

    void launch(Activity activity, String title, int requestCode);
}
