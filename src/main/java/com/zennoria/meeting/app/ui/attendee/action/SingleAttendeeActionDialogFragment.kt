/*
 * Shows a bottom sheet for one meeting participant with avatar, name, company, a host badge and a
 * list of actions. Which actions appear depends on whether the current user is host, whether the
 * tapped participant is the host or the user, and the meeting's live, host-mode and sharing state.
 * The participant is handed in through the Factory and kept in a field. onViewCreated builds the
 * ActionModel list, with addCommonActions supplying the mic, camera, main-picture and stop-sharing
 * rows, and records in hadActionNum where the first group ends so the two divider decorations can
 * mark that boundary. A tap dispatches on the row's action type to the AttendeeActionViewModel
 * from the hosting activity, some types only after a confirmation dialog, and then closes the
 * sheet.
 */
package com.zennoria.meeting.app.ui.attendee.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvenix.android.image.ImageLoader
import com.melvenix.android.util.ResourceUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.main.MeetingShareState

/**
 * description ：与会者点击弹出的弹窗
 */
class SingleAttendeeActionDialogFragment : BottomSheetDialogFragment() {


    /**
     * 获取 AttendeeActionViewModelAdapter，一般绑定Activity
     */
    val attendeeActionViewModelAdapter: AttendeeActionViewModel? by lazy {
        // Resolved once, on first read. It stays null when the hosting activity does not implement
        // AttendeeActionViewModel.Provider, and since every call below uses ?., the tapped actions
        // then do nothing.
        if (activity is AttendeeActionViewModel.Provider) {
            (activity as AttendeeActionViewModel.Provider).getAttendeeActionViewModel()
        } else {
            null
        }
    }

    /**
     * Set only by newInstance and not stored in the fragment arguments or saved state, so a
     * fragment recreated by the system has it uninitialized; onViewCreated checks for that.
     */
    private lateinit var meetingUserStatusModel: MeetingUserStatusModel

    companion object Factory {
        /**
         * Use this instead of the constructor: it is the only place meetingUserStatusModel gets a
         * value.
         */
        fun newInstance(meetingUserStatusModel: MeetingUserStatusModel): SingleAttendeeActionDialogFragment {
            return SingleAttendeeActionDialogFragment().apply {
                this.meetingUserStatusModel = meetingUserStatusModel
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created in onCreateDialog, which is why it
        // is done here in onCreate.
        setStyle(STYLE_NORMAL, R.style.MeetingBottomSheetDialogStyle)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_attendee_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a participant there is nothing to show, so the sheet closes itself;
        // dismissAllowingStateLoss does not throw if state was already saved.
        if (!::meetingUserStatusModel.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // Reading the property here forces the lazy lookup while the fragment is attached, so the
        // click handlers later use the value cached now.
        attendeeActionViewModelAdapter

        ImageLoader.loadAvatar(context,
                ImageLoader.appendSpecParam(meetingUserStatusModel.personAvatar, 180),
                requireView().findViewById(R.id.meeting_dialog_action_attendee_avatar))
        requireView().findViewById<TextView>(R.id.meeting_dialog_action_attendee_name).text = meetingUserStatusModel.personName
        requireView().findViewById<TextView>(R.id.meeting_dialog_action_attendee_company).text =
                meetingUserStatusModel.personCompanyName
        // The badge depends on whether the tapped participant is the host, not on the current
        // user's role.
        requireView().findViewById<ImageView>(R.id.meeting_dialog_action_attendee_iv_host).visibility = if (MeetingManager.getInstance()
                .isHost(meetingUserStatusModel.userId)) View.VISIBLE else View.GONE
        // hadActionNum is the size of the first group of rows; the row at index hadActionNum - 1
        // gets different divider styling. It stays 0 when meetingModel is null, and the list then
        // stays empty.
        var hadActionNum = 0
        val actionList = mutableListOf<ActionModel>()
        val meetingModel = MeetingManager.getInstance().meetingModel

        if (meetingModel != null) {


                // meetingModel.isHost tells whether the current user is host; isHost(userId) below
                // tests the tapped participant.
                if (meetingModel.isHost) {
                    // When the tapped participant is the host, transfer host (type 0) is alone in
                    // the first group, so hadActionNum is 1 and the common actions follow after
                    // the boundary.
                    if (meetingModel.isHost(meetingUserStatusModel.userId)) {
                        //对自己可以转移主持人
                        actionList.add(ActionModel.ofIcon(R.string.meeting_action_transfer_host, R.drawable.meeting_personnel_management_transfer_chair, 0))
                        hadActionNum = actionList.size
                        addCommonActions(actionList, meetingModel)
                    } else {
                        addCommonActions(actionList, meetingModel)
                        //主持模式下
                        if (meetingModel.isHostMode) {
                            // While the participant has a mic request pending, neither mic row is
                            // added; otherwise isConMike picks ending the connection (type 1) or
                            // inviting (type 2).
                            if (!meetingUserStatusModel.isApplyMike) {
                                if (meetingUserStatusModel.isConMike) {
                                    actionList.add(ActionModel.ofIcon(R.string.meeting_action_down_con_mike, R.drawable.meeting_personnel_management_disconnect, 1))
                                } else {
                                    actionList.add(ActionModel.ofIcon(R.string.meeting_action_allow_con_mike, R.drawable.meeting_personnel_management_apply, 2))
                                }
                            }
                        }
                        // Example: a participant with audio and video, in host mode, not applying
                        // and not on mic gives close mike (4), close camera (3) and allow mic (2),
                        // so hadActionNum is 3 and the removal row lands at index 3, after the
                        // boundary.
                        hadActionNum = actionList.size
                        // Exactly one removal row is appended last in this branch: mute (7) in a
                        // live meeting, remove from meeting (8) otherwise.
                        if (meetingModel.isLiveMeeting) {
                            //直播会议下
                            actionList.add(ActionModel.ofIcon(R.string.meeting_action_ban_it, R.drawable.meeting_personnel_management_forbidden_words, 7))
                        } else {
                            actionList.add(ActionModel.ofIcon(R.string.meeting_action_deny_it, R.drawable.meeting_personnel_management_block, 8))
                        }
                    }
                } else {
                    //非主持人
                    if (!meetingUserStatusModel.isMe) {
                        // A non-host tapping someone else gets no actions: returning here skips
                        // the adapter setup, so only the header shows.
                        return
                    }
                    //是自己
                    addCommonActions(actionList, meetingModel)
                    hadActionNum = actionList.size
                    // A non-host may end their own mic connection only in host mode; that row goes
                    // after the boundary.
                    if (meetingUserStatusModel.isConMike) {
                        if (meetingModel.isHostMode) {
                            actionList.add(ActionModel.ofIcon(R.string.meeting_action_down_con_mike, R.drawable.meeting_personnel_management_disconnect, 1))
                        }

                    }


                }

        }


        // Without an attached activity, no adapter or decorations are set up.
        activity?.let {
            val adapter = AttendeeActionAdapter(it, actionList)
            // The two decorations use opposite tests on position hadActionNum - 1, so that one
            // position gets the divider-colour line with a start margin and every other position
            // gets the wider dialog-background line. With hadActionNum 0, the test matches no
            // position.
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).addItemDecoration(HorizontalDividerItemDecoration.Builder(it)
                    .colorResId(R.color.meeting_normal_divider)
                    .sizeResId(R.dimen.meeting_dp_divider)
                    .marginResId(R.dimen.v10_spacing_dz5, R.dimen.meeting_dp_0)
                    .visibilityProvider { position, parent -> position == hadActionNum - 1 }
                    .build())
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).addItemDecoration(HorizontalDividerItemDecoration.Builder(it)
                    .colorResId(R.color.meeting_dialog_bg)
                    .sizeResId(R.dimen.v10_spacing_dz2)
                    .visibilityProvider { position, parent -> position != hadActionNum - 1 }
                    .build())

            // The listener indexes the same actionList the adapter shows, so the list must not
            // change after this point or positions and types would no longer line up.
            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    // Dispatch is by actionType, not by position, because the rows differ from
                    // case to case. The numbers must match those passed to
                    // ActionModel.ofIcon in this class.
                    when (actionList[position].actionType) {
                        0 -> {
                            attendeeActionViewModelAdapter?.transferHost(activity!!)
                        }
                        1 -> attendeeActionViewModelAdapter?.setUserStatus(meetingUserStatusModel)
                        // Type 2 is added with the invite-to-mic label.
                        2 -> attendeeActionViewModelAdapter?.inviteConMike(meetingUserStatusModel.userId)
                        3 -> attendeeActionViewModelAdapter?.closeUserCamera(meetingUserStatusModel.userId)
                        4 -> attendeeActionViewModelAdapter?.closeUserMike(meetingUserStatusModel.userId)
                        5 -> attendeeActionViewModelAdapter?.showStopShareDialog()
                        6 -> attendeeActionViewModelAdapter?.showStopShareDialog()
                        // Types 7, 8 and 9 act only after the user confirms through the right-hand
                        // button of a MeetingDialogFragment; the other types call the view model
                        // at once.
                        7 -> //禁言
                            MeetingDialogFragment.Builder()
                                    .setTitle(ResourceUtils.getStringFormatted(R.string.meeting_dialog_mute_title, meetingUserStatusModel.personName))
                                    .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                                        override fun onClick2(fragment: MeetingDialogFragment?) {
                                            attendeeActionViewModelAdapter?.setUserMike(meetingUserStatusModel.userId, true)
                                        }
                                    }).create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                        8 -> {
                            //请离会议
                            MeetingDialogFragment.Builder()
                                    .setTitle(ResourceUtils.getStringFormatted(R.string.meeting_action_remove_second, meetingUserStatusModel.personName))
                                    .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                                        override fun onClick2(fragment: MeetingDialogFragment?) {
                                            attendeeActionViewModelAdapter?.removeUser(meetingUserStatusModel)
                                        }
                                    }).create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                        }
                        9 -> //切换主画面
                            MeetingDialogFragment.Builder()
                                    .setTitle(ResourceUtils.getStringFormatted(R.string.meeting_dialog_switch_title, meetingUserStatusModel.personName))
                                    .setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
                                        override fun onClick2(fragment: MeetingDialogFragment?) {

                                            attendeeActionViewModelAdapter?.syncCameraStatus(meetingUserStatusModel)
                                        }
                                    }).create().show(fragmentManager!!, MeetingDialogFragment.TAG)
                    }
                    // The sheet closes after every tap, including taps that only open a
                    // confirmation dialog; that dialog's callback then calls the view model held
                    // by this closed fragment.
                    dismissAllowingStateLoss()
                }
            })
            requireView().findViewById<RecyclerView>(R.id.meeting_dialog_action_attendee_rv).adapter = adapter
        }
    }

    /**
     * Appends rows in a fixed order: close mike (4) if the participant has audio, close camera (3)
     * if video, switch main picture (9), stop file sharing (5) and stop screen sharing (6). Every
     * branch of onViewCreated that shows actions calls it.
     */
    private fun addCommonActions(actionList: MutableList<ActionModel>, meetingModel: MeetingCtoModel) {
        //通用的
        if (meetingUserStatusModel.isHadAudio) {
            actionList.add(ActionModel.ofIcon(R.string.meeting_action_close_mike, R.drawable.meeting_personnel_management_mike_off, 4))
        }
        if (meetingUserStatusModel.isHadVideo) {
            actionList.add(ActionModel.ofIcon(R.string.meeting_action_close_camera, R.drawable.meeting_personnel_management_camera_off, 3))
        }
        // Switch main (9) needs a host in a live meeting, no share running, and the participant on
        // mic and not already the main user. For a non-host caller, this condition is always
        // false.
        if (meetingModel.isHost && meetingModel.isLiveMeeting) {
            //主持人，且是直播的情况
            //是否是共享人，是否是主画面人
            if (!MeetingShareState.getInstance().isSharing && meetingUserStatusModel.isConMike) {
                if (!MeetingShareState.getInstance().isMainUser(meetingUserStatusModel.userId)) {
                    actionList.add(ActionModel.ofIcon(R.string.meeting_action_switch_main, R.drawable.meeting_personnel_management_set_main, 9))
                }

            }
        }

        //文档是否是
        if (MeetingShareState.getInstance().isFileSharer(meetingUserStatusModel.userId)) {
            // Both types open the same stop-share dialog.
            actionList.add(ActionModel.ofIcon(R.string.meeting_action_close_file, R.drawable.meeting_personnel_management_close_document_share, 5))
        }
        //屏幕共享是否
        if (MeetingShareState.getInstance().isMeScreenSharer(meetingUserStatusModel.userId)) {
            // The two sharing checks are independent, so a participant matching both gets both
            // rows.
            actionList.add(ActionModel.ofIcon(R.string.meeting_action_close_screen, R.drawable.meeting_personnel_management_close_screen_share, 6))

        }
    }

    /**
     * Only calls the superclass; the views are looked up each time rather than kept in fields, so
     * nothing needs releasing here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }


}
