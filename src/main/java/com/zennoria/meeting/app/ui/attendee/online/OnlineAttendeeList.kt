/*
 * Builds the online attendee page as one list: the host first, then applyList users, then the
 * remaining conMikeList users, then paged online users not already listed. Every change runs
 * inside emitValue. When the list changes, the callback gets a fresh ArrayList copy of
 * userStatusList with isHadMore(). refreshLists records which users sit in the top part, and
 * addData appends later online pages.
 */
package com.zennoria.meeting.app.ui.attendee.online

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.AttendeePageLoader
import io.reactivex.functions.Consumer

class OnlineAttendeeList(meetingCtoModel: MeetingCtoModel, pageType: Int) : AttendeePageLoader(meetingCtoModel, pageType, "onlineData"){

    /**
     * Snapshot of the top part from the last refreshLists, used only to filter online pages;
     * addData does not update it.
     */
    private val onlineList = mutableListOf<MeetingUserStatusModel>()

    fun refreshLists(applyList: List<MeetingUserStatusModel>, conMikeList: MutableList<MeetingUserStatusModel>,
                     onlineList: MutableList<MeetingUserStatusModel>, hostUserStatusModel: MeetingUserStatusModel) {
        emitValue("", Consumer {
            this.onlineList.clear()
            userStatusList.clear()
            userStatusList.addAll(applyList)
            // 主持人排在首位
            val hostModel = conMikeList.firstOrNull { meetingCtoModel.isHost(it.userId) }
            if (hostModel != null){
                userStatusList.add(0, hostModel)
                // Removing H from the caller's conMikeList keeps the addAll below from adding it
                // twice.
                conMikeList.remove(hostModel)
            } else {
                userStatusList.add(0, hostUserStatusModel)
            }
            userStatusList.addAll(conMikeList)
            this.onlineList.addAll(userStatusList)
            // This is the onlineList parameter, not the field filled on the line above.
            applyOnlineList(onlineList)
        })
    }

    fun addData(onlineList: MutableList<MeetingUserStatusModel>) {
        emitValue("", Consumer {
            applyOnlineList(onlineList)
        })
    }

    fun updateUserStatus(userId: String?, status: Int, camera: Int, mike: Int) {
        emitValue("", Consumer {
            val index = userStatusList.indexOfFirst { it.userId == userId }
            if (index >= 0){
                // An unknown userId leaves the list unchanged and skips the callback.
                val newUserStatus = userStatusList[index].copy(mike, camera, status)
                userStatusList[index] = newUserStatus
                callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
            }
        })
    }

    fun setApplyMike(userId: String?, applyMike: Boolean) {
        emitValue("", Consumer {
            val index = userStatusList.indexOfFirst { it.userId == userId }
            if (index >= 0){
                // Cloning keeps the instance shared by earlier published shallow ArrayList copies
                // unchanged.
                val newUserStatus = userStatusList[index].clone()
                newUserStatus.setApplyMike(applyMike)
                userStatusList[index] = newUserStatus
                callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
            }
        })
    }

    fun replaceUserStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        emitValue("", Consumer {
            // Matching uses the model's equals, so the new model replaces the entry it equals.
            val index = userStatusList.indexOf(meetingUserStatusModel)
            if (index >= 0){
                userStatusList[index] = meetingUserStatusModel
                callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
            }
        })
    }

    fun removeUserStatus(meetingUserStatusModel: MeetingUserStatusModel) {
        emitValue("", Consumer {
            if (userStatusList.remove(meetingUserStatusModel)){
                callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
            }
        })
    }

    private fun applyOnlineList(list: MutableList<MeetingUserStatusModel>){
        // updateCursor sees the unfiltered page; removeAll then also strips those users from the
        // caller's list.
        updateCursor(list)
        // 去掉已在申请/连麦列表中的用户
        list.removeAll(onlineList)
        userStatusList.addAll(list)
        callback?.onPageLoaded(AttendeePageData(ArrayList(userStatusList), isHadMore()))
    }
}
