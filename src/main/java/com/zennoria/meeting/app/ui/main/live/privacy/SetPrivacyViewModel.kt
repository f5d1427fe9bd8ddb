/*
 * Keeps a local copy of the meeting's privacy settings and republishes it to the screen after each
 * successful server call. loadPrivacy replaces the copy with the server's version. The three
 * update methods send the new value first and change the copy only inside onSuccess, so a failed
 * request leaves the shown state as it was. Every request uses roomId from ChildMeetingViewModel.
 */
package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.request.MeetingPrivacy
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SetPrivacyViewModel(application: Application) : ChildMeetingViewModel(application) {
    val privacyLiveData = ThreadMutableLiveData<MeetingPrivacy>()
    /**
     * This default is used until loadPrivacy succeeds, so a toggle tapped before then computes its
     * new value from these numbers. The setters below change this same object in place.
     */
    private var privacy = MeetingPrivacy(0, 1, 1)

    fun loadPrivacy() {
        MeetingApi.getMeetingSetting(
            roomId,
            object : ToastResponseCallback<MeetingPrivacy>() {
                override fun onSuccess(result: MeetingPrivacy) {
                    super.onSuccess(result)
                    privacy = result
                    publishPrivacy()
                }
            }
        )
    }

    fun updateLookAll(isLookAll: Boolean) {
        MeetingApi.modifyPrivacy(roomId, isLookAll, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                // The choice is stored as a privacy code: true becomes 0 and false becomes 3. It
                // is applied only after the server accepts modifyPrivacy.
                privacy.setPrivacy(if (isLookAll) 0 else 3)
                publishPrivacy()
            }
        })
    }

    fun toggleForward() {
        // Only an explicit 0 (off) switches forwarding on; anything else switches it off.
        val forward = if (privacy.getForward() == 0) 1 else 0
        MeetingApi.modifyForward(roomId, forward, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                // The value sent is the value stored, so the copy matches what the server
                // acknowledged. For example, forward 0 sends 1 and then stores 1.
                privacy.setForward(forward)
                publishPrivacy()
            }
        })
    }

    fun toggleApply() {
        // Only an explicit 0 (off) switches the display on; anything else switches it off.
        val apply = if (privacy.getDisplayConnect() == 0) 1 else 0
        MeetingApi.modifyDisplayConnect(roomId, apply, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                privacy.setDisplayConnect(apply)
                publishPrivacy()
            }
        })
    }

    private fun publishPrivacy() {
        // This reassigns the same instance, so observers receive the current copy, including the
        // changes made in place by the setters.
        privacyLiveData.value = privacy
    }
}
