/*
 * Exposes the meeting title as live data, first set from meetingCtoModel.title and then updated by
 * a MeetingManager listener. The listener is added in init and removed in onCleared, so it lives
 * exactly as long as the view model.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingEventListener
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SettingViewModel(application: Application) : ChildMeetingViewModel(application) {
    val titleLiveData = ThreadMutableLiveData<String>()
    private val titleObserver = TitleObserver()

    init {
        MeetingManager.getInstance().addLifeCycleListener(titleObserver)
        titleLiveData.setValue(meetingCtoModel.title)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingManager.getInstance().removeLifeCycleListener(titleObserver)
    }

    private inner class TitleObserver : MeetingEventListener.MeetingListenerAdapter() {
        override fun onTitleChanged(title: String?) {
            super.onTitleChanged(title)
            // A null title is passed through unchanged; the activity reads this data only through
            // observeNonNull.
            titleLiveData.setValue(title)
        }
    }
}
