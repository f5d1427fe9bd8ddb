/*
 * Declares a meeting handler variant that is started from an activity and a JSON object.
 */
package com.galvonex.meeting.common.action;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

public interface MeetingJsonHandler extends MeetingHandler {
    void start(FragmentActivity activity, JSONObject json);
}
