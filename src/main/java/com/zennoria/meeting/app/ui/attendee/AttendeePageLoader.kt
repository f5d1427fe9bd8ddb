/*
 * Base for attendee page loaders on a ThrottledNotifier thread. After each fetch, updateCursor
 * records whether more pages may follow and the PageCursor anchor that getCursor exposes for the
 * next request. Loaded pages reach a listener through the optional PageCallback.
 */
package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.helper.PageCursor
import com.zennoria.meeting.app.helper.ThrottledNotifier
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel

abstract class AttendeePageLoader(
    protected val meetingCtoModel: MeetingCtoModel,
    private val pageSize: Int,
    threadName: String
) : ThrottledNotifier(threadName) {
    protected val userStatusList: MutableList<MeetingUserStatusModel> = mutableListOf()
    private var isHadMore: Boolean = false
    private var cursor: PageCursor? = null
    var callback: PageCallback? = null

    interface PageCallback {
        fun onPageLoaded(pageData: AttendeePageData)
    }

    fun isHadMore(): Boolean = isHadMore

    /**
     * A full page means more items may follow; the last item becomes the anchor for the next page.
     */
    protected fun updateCursor(models: MutableList<MeetingUserStatusModel>) {
        // With pageSize 20, a page of 20 models sets the flag and anchors on the last item's id
        // and lastJoinTime. A page of 12 clears the flag but keeps the previous cursor.
        if (models.size >= pageSize) {
            isHadMore = true
            models.last().let {
                cursor = PageCursor(it.id, it.lastJoinTime)
            }
        } else
            isHadMore = false
    }

    fun getCursor(): PageCursor? = cursor

}
