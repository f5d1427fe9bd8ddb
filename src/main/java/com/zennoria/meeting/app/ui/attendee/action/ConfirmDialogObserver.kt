/*
 * Shows a confirmation dialog each time a stop-share title is emitted, using that title as its
 * heading. Pressing the right button asks the view model to stop whichever share is active.
 */
package com.zennoria.meeting.app.ui.attendee.action

import androidx.fragment.app.FragmentActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment

internal class ConfirmDialogObserver(
        private val viewModel: AttendeeActionViewModel,
        private val activity: FragmentActivity
) : ThreadMutableLiveData.ChangeListener<String> {
    /**
     * Each emitted title builds and shows a new dialog fragment under MeetingDialogFragment.TAG.
     */
    override fun onChanged(it: String) {
        MeetingDialogFragment.Builder()
                .setTitle(it)
                .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                    override fun onClick2(fragment: MeetingDialogFragment) {
                        viewModel.stopShare()
                    }
                })
                .create()
                .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
    }
}
