/*
 * Builds the list of candidates for a host transfer. resetData seeds it with the mic users and the
 * first page of online users, addData appends later online pages, and each change reports a fresh
 * snapshot through the inherited callback. attendeeSet holds every user already seen, including
 * the host, so the host and repeats never enter userStatusList. Both entry points pass their work
 * to emitValue, and appendData updates the paging cursor before it filters.
 */
package com.zennoria.meeting.app.ui.transfer

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.AttendeePageLoader
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.LinkedHashSet

class TransferDataHelper(meetingCtoModel: MeetingCtoModel, pageSize: Int) :
    AttendeePageLoader(meetingCtoModel, pageSize, "TransferDataHelper") {
    private val attendeeSet: MutableSet<MeetingUserStatusModel> = LinkedHashSet()

    fun resetData(
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel
    ) {
        emitValue("", object : Consumer<String> {
            override fun accept(s: String) {
                attendeeSet.clear()
                userStatusList.clear()
                attendeeSet.add(hostUserStatusModel)

                // Drops the host from the mic list, which changes the caller's list. For example,
                // host H, mic [H, A] and online [A, B] end with userStatusList [A, B], because A
                // is already in attendeeSet when the online page is filtered.
                conMikeList.removeAll(attendeeSet)
                attendeeSet.addAll(conMikeList)
                userStatusList.addAll(conMikeList)

                attendeeSet.addAll(userStatusList)

                appendData(onlineList)
            }
        })
    }

    fun addData(meetingUserStatusModels: MutableList<MeetingUserStatusModel>) {
        emitValue("", object : Consumer<String> {
            override fun accept(s: String) {
                appendData(meetingUserStatusModels)
            }
        })
    }

    private fun appendData(list: MutableList<MeetingUserStatusModel>) {
        updateCursor(list)
        // Online users who are already listed are filtered out; the rest of the page is added to
        // attendeeSet as it is filtered.
        list.removeAll { !attendeeSet.add(it) }
        userStatusList.addAll(list)
        // Passes a copy so that later pages do not change the list the receiver already holds.
        callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
    }
}
