/*
 * Sends the new title for the view model's roomId to the server; only on success does it store the
 * title in MeetingManager and close the screen.
 */
package com.zennoria.meeting.app.ui.main.live.title

import android.app.Application
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SetTitleViewModel(application: Application) : ChildMeetingViewModel(application) {
    fun updateTitle(title: String) {
        MeetingApi.modifyTitle(roomId, title, object : ToastResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                MeetingManager.getInstance().updateTitle(title)
                // Observers of finishLiveData close the screen.
                finishLiveData.value = true
            }
        })
    }
}
