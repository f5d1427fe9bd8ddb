/*
 * Declares a meeting handler variant that is started from an activity and a Uri.
 */
package com.galvonex.meeting.common.action;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public interface MeetingUriHandler extends MeetingHandler {
    void start(FragmentActivity activity, Uri uri);
}
