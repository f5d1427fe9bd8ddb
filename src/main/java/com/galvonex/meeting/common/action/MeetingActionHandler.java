/*
 * Declares a meeting handler variant that is started from an activity, a group, URLs and titles, a
 * reserve time and a top-bar flag.
 */
package com.galvonex.meeting.common.action;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

public interface MeetingActionHandler extends MeetingHandler {
    void start(FragmentActivity activity, Group group, String mUrl, String mTitle, String viewUrlTemplate, String viewTitle, long reserveTime, boolean showTopBar);
}
