/*
 * Supplies an app's name and icon resource, and a way to open it.
 */
package com.galvonex.meeting.common.callstate;

import android.app.Activity;

public interface MeetingAppProvider {
    void open(Activity activity);

    String getAppName();

    int getIconRes();
}
