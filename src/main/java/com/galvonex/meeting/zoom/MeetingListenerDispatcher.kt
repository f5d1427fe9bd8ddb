/*
 * Holds a set of MeetingServiceListener objects and relays each meeting status change to all of
 * them after logging it. Listeners can be added, removed one at a time, or cleared together.
 */
package com.galvonex.meeting.zoom

import com.galvonex.log.Logger2
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus

/**
 * page : 用于管理多个监听对象并全部派发收到的回调，各监听对象自行判断处理哪部分回调
 */
class MeetingListenerDispatcher : DefaultMeetingServiceListener() {

    private val tag = MeetingListenerDispatcher::class.java.simpleName

    private val listeners = mutableSetOf<MeetingServiceListener>()

    override fun onMeetingStatusChanged(
        meetingStatus: MeetingStatus,
        errorCode: Int,
        internalErrorCode: Int
    ) {
        super.onMeetingStatusChanged(meetingStatus, errorCode, internalErrorCode)
        Logger2.debug(tag, "onMeetingStatusChanged : $meetingStatus and listener's size = ${listeners.size}")
        // Loops over a snapshot, so a listener that removes itself on a status change does not
        // disturb delivery to the remaining listeners.
        listeners.toList().forEach {
            it.onMeetingStatusChanged(meetingStatus, errorCode, internalErrorCode)
        }
    }

    fun addListener(meetingServiceListener: MeetingServiceListener) {
        // Adding the same object twice keeps a single entry, so that listener is called once per
        // change.
        listeners.add(meetingServiceListener)
    }

    fun removeListener(meetingServiceListener: MeetingServiceListener) {
        listeners.remove(meetingServiceListener)
    }

    fun clearListeners() {
        listeners.clear()
    }

}
