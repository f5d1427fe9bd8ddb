/*
 * Backs the mute settings screen by calling MeetingApi for the current room and turning successful
 * replies into three live values that the activity observes. The mute-all flag starts from the
 * MeetingShareState singleton. It is written back to the singleton only after the server accepts a
 * change, so the singleton and the switch move together.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingUserStatusListModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingShareState

class MuteUserViewModel(application: Application) : ChildMeetingViewModel(application) {

    val mutedUsersLiveData =
        ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    /**
     * Set only after a successful unmute, never after muting, so the activity can remove one row
     * without reloading.
     */
    val unmuteUserIdLiveData =
        ThreadMutableLiveData<String>()
    val muteAllLiveData = ThreadMutableLiveData<Boolean>()

    init {
        val shareState: MeetingShareState = MeetingShareState.getInstance()
        muteAllLiveData.setValueIfChanged(shareState.isMuteAll())
    }

    fun toggleMuteAll() {
        val shareState: MeetingShareState = MeetingShareState.getInstance()
        // The target is the inverse of the shared state, not of the switch: if the shared state is
        // false, true is sent.
        val muteAll = !shareState.isMuteAll()
        MeetingApi.setMuteAll(
            roomId,
            muteAll,
            MuteAllResponseCallback(muteAll, this)
        )
    }

    fun setUserMuted(userId: String, muted: Boolean) {
        MeetingApi.setUserMute(
            roomId,
            muted,
            userId,
            object : ToastResponseCallback<String>() {
                override fun onSuccess(t: String) {
                    super.onSuccess(t)
                    // Muting emits nothing, so a newly muted user appears only when loadMutedUsers
                    // runs again.
                    if (!muted) {
                        unmuteUserIdLiveData.setValue(userId)
                    }
                }
            }
        )
    }

    fun loadMutedUsers() {
        MeetingApi.getMuteUsers(roomId, object : ToastResponseCallback<MeetingUserStatusListModel>() {
            override fun onSuccess(muteUsersCtoModel: MeetingUserStatusListModel) {
                super.onSuccess(muteUsersCtoModel)
                mutedUsersLiveData.setValue(muteUsersCtoModel.list)
            }
        })
    }

    class MuteAllResponseCallback(
        private val muteAll: Boolean,
        private val viewModel: MuteUserViewModel
    ) : ToastResponseCallback<String>() {
        override fun onSuccess(t: String) {
            super.onSuccess(t)
            val shareState: MeetingShareState = MeetingShareState.getInstance()
            // The shared state is updated first, so the next toggleMuteAll inverts the new value.
            shareState.setMuteAll(muteAll)
            viewModel.muteAllLiveData.setValueIfChanged(muteAll)
        }
    }
}
