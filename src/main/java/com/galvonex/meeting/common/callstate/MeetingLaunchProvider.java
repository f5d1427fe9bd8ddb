package com.galvonex.meeting.common.callstate;

import android.app.Activity;

/**
 * Supplies the app id and secret and starts the meeting app.
 */
public interface MeetingLaunchProvider {
    String getAppId();

    String getAppSecret();

    void launch(Activity activity, String appName, int apNameId);
}
