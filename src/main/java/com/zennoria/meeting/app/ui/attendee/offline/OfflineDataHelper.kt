/*
 * Holds the offline attendee list kept by AttendeePageLoader and publishes a snapshot of it after
 * each change. Both public methods pass their work to emitValue as a Consumer with an empty-string
 * value, so every list change runs inside that consumer. Each change ends by handing callback a
 * copy of the list together with isHadMore().
 */
package com.zennoria.meeting.app.ui.attendee.offline

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.AttendeePageLoader
import io.reactivex.functions.Consumer

/**
 * 离线数据加载工具
 */
class OfflineDataHelper(meetingCtoModel: MeetingCtoModel, pageSize: Int) :
    AttendeePageLoader(meetingCtoModel, pageSize, "OfflineDataHelper") {

    fun addData(offlineList: MutableList<MeetingUserStatusModel>) {
        emitValue("", Consumer { addDataWithNotify(offlineList) })
    }

    /**
     * Only models that indexOf finds through equality get the invite time, and the passed object
     * replaces the stored entry at that index. Models not in the list are ignored.
     */
    fun markLocalInvited(inviteList: List<MeetingUserStatusModel>, inviteTime: Long) {
        emitValue("", Consumer<String?> {
            inviteList.forEach {
                val index = userStatusList.indexOf(it)
                if (index >= 0) {
                    it.setLocalInvite(inviteTime)
                    userStatusList.set(index, it)
                }
            }
            // The list is copied into a new ArrayList, so later edits to userStatusList do not
            // change the list the receiver holds.
            callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
        })
    }

    private fun addDataWithNotify(data: MutableList<MeetingUserStatusModel>) {
        // The cursor is advanced from the new batch before that batch is appended.
        updateCursor(data)
        userStatusList.addAll(data)
        callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
    }

}
