/*
 * Routes meeting URIs typed zoomMeeting to ZoomMeetingHelper.handleDeepLink, which reads their
 * query parameters.
 */
package com.zennoria.meeting.zoom

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.galvonex.meeting.common.action.MeetingUriHandler

class ZoomUriHandler : MeetingUriHandler {
    companion object {
        /**
         * isZoomLink and ZoomMeetingLauncher share this value, so changing it changes link
         * detection and action routing together.
         */
        const val ZOOM_MEETING_SCHEME_HOST = "zoomMeeting"
    }

    override fun isSupported(type: String?): Boolean {
        return TextUtils.equals(type, ZOOM_MEETING_SCHEME_HOST)
    }

    override fun start(activity: FragmentActivity, uri: Uri) {
        ZoomMeetingHelper.handleDeepLink(activity, uri)
    }
}
