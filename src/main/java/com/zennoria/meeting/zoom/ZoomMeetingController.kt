/*
 * Maps the shared meeting-operation contract onto the Zoom SDK, ending or resuming the current
 * meeting through its services.
 */
package com.zennoria.meeting.zoom

import android.content.Context
import com.galvonex.meeting.common.room.AbsMeetingOperation
import com.galvonex.meeting.common.room.MeetingRoom.MeetingOperationCallback
import us.zoom.sdk.ZoomSDK

class ZoomMeetingController : AbsMeetingOperation("") {
    override fun setFinishListener(callback: MeetingOperationCallback?) {
        super.setFinishListener(callback)
        // Setting the listener itself ends the meeting, so the callback fires at once rather than
        // on a later event.
        ZoomSDK.getInstance().meetingService?.leaveCurrentMeeting(false)
        callback?.onFinish()
    }

    override fun enterRoom(activity: Context) {
        ZoomSDK.getInstance().zoomUIService?.hideMiniMeetingWindow()
        ZoomSDK.getInstance().meetingService?.returnToMeeting(activity)
    }
}
