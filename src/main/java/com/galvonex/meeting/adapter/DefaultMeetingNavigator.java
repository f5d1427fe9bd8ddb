/*
 * Adapts the MeetingNavigator contract to app utilities: sharing links and opening scheme URIs go
 * through AppSchemeHandler, and titled web pages go through WebLauncher.
 */
package com.galvonex.meeting.adapter;

import android.content.Context;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.meeting.common.callstate.MeetingNavigator;
import com.galvonex.web.ui.WebLauncher;

public class DefaultMeetingNavigator implements MeetingNavigator {
    @Override
    public void shareMeeting(Context context, String title, String text, String url) {
        // The same url fills both link arguments, and the last argument is null.
        AppSchemeHandler.openLink(context, title, text, url, url, null);
    }

    @Override
    public void openWebPage(Context context, String url, String title) {
        WebLauncher.openUrlWithTitle(context, url, title);
    }

    @Override
    public void openPage(Context context,String uri) {
        // No callback is passed, so the caller gets no result from handling the URI.
        AppSchemeHandler.handleSchemeWithCallback(context, uri, null);
    }

}
