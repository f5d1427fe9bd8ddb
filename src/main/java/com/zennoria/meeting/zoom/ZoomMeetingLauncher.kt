/*
 * Creates Zoom meetings from the shared meeting-action flow. It claims the zoomMeeting type and
 * forwards each start request, with its group, time and duration details, to a new
 * CreateZoomMeetingImpl.
 */
package com.zennoria.meeting.zoom

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dornemex.eas.eclite.model.Group
import com.galvonex.meeting.common.action.MeetingActionHandler

class ZoomMeetingLauncher : MeetingActionHandler {
    override fun isSupported(type: String?): Boolean {
        // A null type never matches.
        return TextUtils.equals(ZoomUriHandler.ZOOM_MEETING_SCHEME_HOST, type)
    }

    override fun start(
        activity: FragmentActivity,
        group: Group, userId: String, name: String,
        startTime: String, startTimeZone: String, duration: Long, isInstantMeeting: Boolean
    ) {
        CreateZoomMeetingImpl().createWithDetails(
            activity,
            group,
            userId,
            name,
            startTime,
            startTimeZone,
            duration,
            isInstantMeeting
        )
    }
}
