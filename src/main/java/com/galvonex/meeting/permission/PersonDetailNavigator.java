/*
 * Opens the host app's person detail screen for a PersonDetail by delegating to
 * ActivityIntentTools.showPersonDetail with the given activity.
 */
package com.galvonex.meeting.permission;

import android.app.Activity;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callstate.PersonMeetingLauncher;

public class PersonDetailNavigator implements PersonMeetingLauncher {

    @Override
    public void showPersonDetail(Activity activity, PersonDetail detail) {
        ActivityIntentTools.showPersonDetail(activity, detail);
    }
}
