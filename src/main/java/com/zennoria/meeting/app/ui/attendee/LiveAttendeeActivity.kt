/*
 * Live-meeting attendee screen: it shows SingleOnlineAttendeeFragment in its stub layout and keeps
 * the title in step with the online count from AttendeeViewModel.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import com.melvenix.android.util.ResourceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment

class LiveAttendeeActivity : BaseAttendeeActivity() {

    override fun bindViewModels() {
        super.bindViewModels()
        // Shown with a count of 1 until onlineCountLiveData delivers its first value to the
        // observer below.
        setTitle(ResourceUtils.formatString(R.string.meeting_live_format_attendee_count, 1))
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, at the cost of the change being lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.meeting_dialog_attendee_live_fl, SingleOnlineAttendeeFragment.newInstance())
                .commitAllowingStateLoss()
        getViewModel().onlineCountLiveData.observeNonNull(this, object : ThreadMutableLiveData.ChangeListener<Int> {
            override fun onChanged(it: Int) {
                setTitle(ResourceUtils.formatString(R.string.meeting_live_format_attendee_count, it))
            }
        })
    }

    override fun getTitleText(): Int {
        return R.string.meeting_live_set_title
    }

    override fun getStubLayoutId(): Int {
        return R.layout.meeting_dialog_vs_attendee_live
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveAttendeeActivity::class.java))
        }
    }
}
