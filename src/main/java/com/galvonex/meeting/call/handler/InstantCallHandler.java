/*
 * Handles the "createLive" action when it arrives as a Uri, passing the activity and Uri to the
 * live-meeting creator from the call manager singleton.
 */
package com.galvonex.meeting.call.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.action.MeetingUriHandler;

public class InstantCallHandler implements MeetingUriHandler {
    @Override
    public boolean isSupported(String action) {
        // The match is exact and case-sensitive, so "createlive" would not match.
        return TextUtils.equals(action, "createLive");
    }

    @Override
    public void start(FragmentActivity activity, Uri uri) {
        MeetingCallManager.getInstance().createLiveMeeting().createFromUri(activity, uri);
    }
}
