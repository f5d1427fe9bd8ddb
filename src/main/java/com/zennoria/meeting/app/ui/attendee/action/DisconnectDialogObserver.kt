/*
 * Turns each emitted user status into a confirmation dialog about ending that user's con-mike
 * link, worded one way for the current user and another way naming anyone else. Pressing the right
 * button calls disconnectUser with that status's userId. The view model then either closes your
 * own link and takes down the local device, or asks the server to kick the other user.
 */
package com.zennoria.meeting.app.ui.attendee.action

import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.ResourceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.MeetingUserStatusModel

internal class DisconnectDialogObserver(
        private val viewModel: AttendeeActionViewModel,
        private val activity: FragmentActivity
) : ThreadMutableLiveData.ChangeListener<MeetingUserStatusModel> {

    override fun onChanged(o: MeetingUserStatusModel) {
        showDisconnectDialog(o)
    }

    fun showDisconnectDialog(meetingUserStatusModel: MeetingUserStatusModel) {
        // isMe picks the wording: a fixed self-disconnect prompt, or a formatted title that names
        // personName.
        val text = if (meetingUserStatusModel.isMe()) {
            ResourceUtils.getString(R2.string.meeting_dialog_close_con_mike)
        } else {
            ResourceUtils.getFormatString(
                    R2.string.meeting_dialog_disconnect_other_title,
                    meetingUserStatusModel.personName
            )
        }
        MeetingDialogFragment.Builder()
                .setTitle(text)
                .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                    // The model is captured when the dialog is built, so later status emissions do
                    // not change who gets disconnected by this dialog.
                    override fun onClick2(fragment: MeetingDialogFragment) {
                        viewModel.disconnectUser(meetingUserStatusModel.userId)
                    }
                })
                .create()
                .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
    }
}
