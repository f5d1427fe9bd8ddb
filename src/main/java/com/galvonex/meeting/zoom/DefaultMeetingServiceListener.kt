/*
 * Gives a MeetingServiceListener whose single callback is empty, as the base
 * MeetingListenerDispatcher extends to forward status changes.
 */
package com.galvonex.meeting.zoom

import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus

open class DefaultMeetingServiceListener : MeetingServiceListener {

    override fun onMeetingStatusChanged(
        meetingStatus: MeetingStatus,
        errorCode: Int,
        internalErrorCode: Int
    ) {}
}
