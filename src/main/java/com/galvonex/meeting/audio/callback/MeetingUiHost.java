/*
 * A host callback that opens the meeting page from an Activity and supplies the title and subtitle
 * texts.
 */
package com.galvonex.meeting.audio.callback;

import android.app.Activity;

public interface MeetingUiHost {

    void openMeetingPage(Activity ctx);

    String getTitle();

    String getSubtitle();
}
