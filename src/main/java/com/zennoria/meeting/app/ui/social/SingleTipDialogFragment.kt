/*
 * Shows a bottom sheet with two reminder choices, message and phone, and passes the chosen one to
 * the shared SocialViewModelAdapter. getActions tags the rows with action types 1 and 2, and
 * onActionSelected maps those same numbers to sendMessageInvite and sendPhoneInvite, so any new
 * row needs a matching branch. The adapter is looked up from the host activity on first use.
 */
package com.zennoria.meeting.app.ui.social

import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SingleTipDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * This is resolved on first access, so the fragment must be attached by then or activity!!
     * throws. Later calls reuse the same instance.
     */
    private val socialViewModelLazy by lazy {
        ChildMeetingViewModel
            .obtainViewModel(activity!!, AttendeeViewModel::class.java)
            .create()
    }

    /**
     * The action types 1 and 2 set here must match the branches in onActionSelected.
     */
    override fun getActions(): MutableList<ActionModel> {
        val buildActionModels = mutableListOf<ActionModel>()
        // actionType 1：消息提醒
        val msg = ActionModel.ofText(
            R2.string.meeting_action_tip_msg,
            R2.color.fcu6,
            1
        )
        buildActionModels.add(msg)
        // actionType 2：电话提醒
        val phone = ActionModel.ofText(
            R2.string.meeting_action_tip_phone,
            R2.color.fcu6,
            2
        )
        buildActionModels.add(phone)
        return buildActionModels
    }

    override fun onActionSelected(actionModel: ActionModel) {
        // Any actionType other than 1 or 2 is ignored.
        when (actionModel.actionType) {
            1 -> {
                getSocialViewModel().sendMessageInvite()
            }

            2 -> {
                getSocialViewModel().sendPhoneInvite()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getSocialViewModel(): SocialViewModelAdapter {
        return socialViewModelLazy
    }

    companion object {
        val TAG: String = SingleTipDialogFragment::class.java.simpleName

        fun newInstance(): SingleTipDialogFragment {
            return SingleTipDialogFragment()
        }
    }
}
