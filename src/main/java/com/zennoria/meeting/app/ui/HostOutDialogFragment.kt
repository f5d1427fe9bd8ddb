/*
 * Lets the host pick how to leave a meeting from a bottom sheet, then confirms the choice in a
 * MeetingDialogFragment. getActions builds the entries from MeetingShareState, and
 * onActionSelected maps the chosen actionType back to a dialog. That dialog's right button either
 * opens TransferHostActivity or exits through MeetingViewModel and finishes the hosting activity.
 */
package com.zennoria.meeting.app.ui

import android.os.Bundle
import android.view.View
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity

/**
 * @description 主持人退出
 */
class HostOutDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * Resolved once and cached by lazy, so the click handler inside the destroy dialog reuses the
     * stored instance and does not call activity!! again.
     */
    private val meetingViewModel by lazy { MeetingViewModel.getInstance(activity!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // create the view model while the activity is attached
        meetingViewModel
    }

    override fun getActions(): MutableList<ActionModel> {
        val actions = mutableListOf<ActionModel>()
        val state = MeetingShareState.getInstance()
        // With pageSize 1 or less only the destroy entry is listed; with 2 or more the quit entry
        // comes first, then destroy.
        if (state.pageSize > 1) {
            actions.add(ActionModel.ofText(R.string.meeting_dialog_quit_title, R.color.fcu6, 1))
        }
        actions.add(ActionModel.ofText(R.string.meeting_dialog_destroy_title, R.color.fcu6, 2))
        return actions
    }

    override fun onActionSelected(actionModel: ActionModel) {
        // Action types 1 and 2 must match the numbers passed to ofText in getActions; any
        // other type is ignored.
        when (actionModel.actionType) {
            1 -> {
                MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_dialog_quit_title)
                        .setTip(R.string.meeting_dialog_quit_msg)
                        .setRight(R.string.meeting_dialog_quit_ok)
                        .setOnRightClickListener(TransferHostClickListener)
                        .create()
                        .show(fragmentManager!!, MeetingDialogFragment.TAG)
            }
            2 -> {
                MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_dialog_destroy_msg)
                        .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                            // exit runs before finish, and it still runs when the dialog is no
                            // longer attached to an activity, in which case nothing is finished.
                            override fun onClick2(fragment: MeetingDialogFragment) {
                                meetingViewModel.exit()
                                fragment.activity?.finish()
                            }
                        })
                        .create()
                        .show(fragmentManager!!, MeetingDialogFragment.TAG)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Singleton with no state: it keeps no reference to this fragment and reads the activity from
     * the dialog passed in, doing nothing if that dialog is detached.
     */
    private object TransferHostClickListener : MeetingDialogFragment.Builder.OnRightClickListener {
        override fun onClick2(fragment: MeetingDialogFragment) {
            fragment.activity?.let { TransferHostActivity.start(it, true) }
        }
    }


    companion object {
        fun createInstance(): HostOutDialogFragment = HostOutDialogFragment()
    }
}
