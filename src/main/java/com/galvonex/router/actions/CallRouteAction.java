/*
 * Starts a live meeting from a scheme URL: when the context is a FragmentActivity, the URL is
 * parsed into a Uri and handed to the meeting manager's live-meeting creator. Any other context
 * does nothing.
 */
package com.galvonex.router.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.MeetingCallManager;

public class CallRouteAction implements RouteAction {
    @Override
    public void openCall(Context activity, String schemeUrl, String callbackid, Bundle extras) {
        if (activity instanceof FragmentActivity) {
            Uri uri = Uri.parse(schemeUrl);
            MeetingCallManager.getInstance().createLiveMeeting().createFromUri((FragmentActivity) activity, uri);
        }
    }
}
