/*
 * Offers invite actions in a single-action bottom sheet. getActions builds the list each time it
 * is asked: add and share are always present, and re-invite is added only when hideReInvite is
 * false. onActionSelected maps the chosen action's type number to a call on the AttendeeViewModel
 * obtained for the host activity.
 */
package com.zennoria.meeting.app.ui.social

import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SingleInviteDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * Created on the first selection, which requires the fragment to be attached because the
     * activity is forced non-null.
     */
    private val attendeeViewModel: AttendeeViewModel by lazy {
        return@lazy ChildMeetingViewModel.obtainViewModel(activity!!, AttendeeViewModel::class.java)
    }
    /**
     * Defaults to true, so a fragment built without newInstance shows only the two fixed actions.
     */
    private var hideReInvite = true

    override fun getActions(): List<ActionModel> =
        mutableListOf<ActionModel>(
            ActionModel.ofText(R2.string.meeting_action_invite_add, R2.color.fcu6, 1),
            ActionModel.ofText(R2.string.meeting_action_invite_share, R2.color.fcu6, 2)
        ).apply {
            if (!hideReInvite) add(ActionModel.ofText(R2.string.meeting_action_invite_re, R2.color.fcu6, 3))
        }

    override fun onActionSelected(actionModel: ActionModel) {
        // The numbers match the third argument given to ActionModel.ofText in getActions; any
        // other type does nothing.
        when (actionModel.actionType) {
            1 -> attendeeViewModel.generateUuid()
            2 -> attendeeViewModel.create().shareToGroup()
            3 -> attendeeViewModel.create().reInvite()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(hideReInvite: Boolean): SingleInviteDialogFragment {
            val fragment = SingleInviteDialogFragment()
            fragment.hideReInvite = hideReInvite
            return fragment
        }
    }
}
