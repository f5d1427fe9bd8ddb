package com.zennoria.meeting.app.ui.child

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingCtoModel

/**
 * View model of a screen opened from the running meeting: it works on that meeting's model and
 * room, and asks its screen to show a toast or to close.
 */
open class ChildMeetingViewModel(application: Application) : AndroidViewModel(application) {

    val meetingCtoModel: MeetingCtoModel = MeetingManager.getInstance().meetingModel

    val roomId: String = meetingCtoModel.roomId

    val toastLiveData = ThreadMutableLiveData<String>()

    val finishLiveData = ThreadMutableLiveData<Boolean>()

    /** The meeting's current title, empty when it has none. */
    val title: String
        get() = meetingCtoModel.title ?: ""

    fun showToastResource(resId: Int) {
        toastLiveData.value = getApplication<Application>().getString(resId)
    }

    companion object {
        /** The activity's own instance, shared by the activity and its fragments. */
        @JvmStatic
        fun <T : ChildMeetingViewModel> obtainViewModel(activity: FragmentActivity, modelClass: Class<T>): T =
            ViewModelProvider(activity).get(modelClass)
    }
}
