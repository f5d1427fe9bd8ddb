/*
 * Opens a person's detail screen from an activity.
 */
package com.galvonex.meeting.common.callstate;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

public interface PersonMeetingLauncher {
    void showPersonDetail(Activity activity, PersonDetail personDetail);
}
