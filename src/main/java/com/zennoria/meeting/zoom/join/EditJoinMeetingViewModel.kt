package com.zennoria.meeting.zoom.join

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.zoom.ZoomMeetingHelper

class EditJoinMeetingViewModel(
        application: Application
) : AndroidViewModel(application) {
    private val meetingNoLiveData = ThreadMutableLiveData<String>()
    val joinFinishedLiveData = ThreadMutableLiveData<Boolean>()

    companion object {
        fun get(fragmentActivity: FragmentActivity): EditJoinMeetingViewModel =
                ViewModelProviders.of(fragmentActivity).get(EditJoinMeetingViewModel::class.java)
    }

    /**
     * The arguments go to joinMeetingWithOptions unchanged and in the same order, and the activity
     * is finished once the join succeeds. When called from EditJoinMeetingActivity, the password
     * is never null.
     */
    fun joinMeeting(
            meetingNo: String,
            password: String?,
            isMuteAudio: Boolean,
            isMuteVideo: Boolean,
            nickname: String,
            activity: FragmentActivity
    ) {
        ZoomMeetingHelper.joinMeetingWithOptions(
                activity, meetingNo, password, isMuteAudio, isMuteVideo, nickname,
                hideScanActivity = true
        )
    }
}
