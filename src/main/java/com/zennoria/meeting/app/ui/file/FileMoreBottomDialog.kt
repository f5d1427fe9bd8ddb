/*
 * Shows a bottom sheet of actions for one shared file: its name, a cancel button and up to two
 * action rows whose labels depend on the file's upload state and the user's role. onViewCreated
 * decides which rows appear. The bind helpers give each row a label and a click handler that
 * passes the file to the ShareFileListViewModel and then closes the sheet. newInstance must supply
 * the model before the view is created.
 */
package com.zennoria.meeting.app.ui.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.melvenix.android.url.isCurrentUser
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment

class FileMoreBottomDialog : SingleBottomSheetDialogFragment() {

    /**
     * Obtained from the activity through ChildMeetingViewModel, so it is resolved lazily on first
     * click, while the fragment is attached and activity!! can succeed.
     */
    private val viewModel: ShareFileListViewModel by lazy {
        ChildMeetingViewModel.obtainViewModel(activity!!, ShareFileListViewModel::class.java)
    }

    companion object {
        /**
         * The model is set as a field, not put in arguments, so it is lost if the system recreates
         * the fragment and the dialog then dismisses itself.
         */
        fun newInstance(shareFileCtoModel: ShareFileCtoModel): FileMoreBottomDialog {
            return FileMoreBottomDialog().apply { this.shareFileCtoModel = shareFileCtoModel }
        }
    }

    private lateinit var shareFileCtoModel: ShareFileCtoModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.meeting_dialog_file_more,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::shareFileCtoModel.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        val meetingDialogFileMoreName = view.findViewById<RoundTextView>(R.id.meeting_dialog_file_more_name)
        meetingDialogFileMoreName.text = shareFileCtoModel.fileName

        val meetingDialogFileMoreCancel = view.findViewById<TextView>(R.id.meeting_dialog_file_more_cancel)
        ViewClickUtils.setOnClickCallback(meetingDialogFileMoreCancel) {
            dismissAllowingStateLoss()
        }

        // A failed file uploaded by the current user gets its own layout. Unsupported files offer
        // only delete, since re-uploading them cannot help; other failures offer re-upload and
        // delete. Both cases return, so the sharing branch below never rebinds tv0.
        if (shareFileCtoModel.isFail() && isCurrentUser(shareFileCtoModel.userId)) {
            val textTv0 = view.findViewById<TextView>(R.id.meeting_dialog_file_more_tv0)
            val textTv1 = view.findViewById<TextView>(R.id.meeting_dialog_file_more_tv1)
            if (shareFileCtoModel.isUnSupportFile()) {
                textTv0.visibility = View.GONE
                bindDelete(textTv1)
                return
            } else {
                bindReUpload(textTv0)
                bindDelete(textTv1)
                return
            }
        }

        // When the share state reports this file's id as the one being shared, only the host or
        // the main user may stop it. Everyone else, and any file not being shared, sees tv0
        // hidden.
        if (MeetingShareState.getInstance().isScreenSharer(shareFileCtoModel.id)) {
            val textTv0 = view.findViewById<TextView>(R.id.meeting_dialog_file_more_tv0)
            if (!MeetingManager.getInstance().isHost && !MeetingShareState.getInstance().isMeMainUser) {
                textTv0.visibility = View.GONE
            } else {
                bindStop(textTv0)
            }
        } else {
            view.findViewById<TextView>(R.id.meeting_dialog_file_more_tv0).visibility = View.GONE
        }
        // Every path that reaches here, like both failure paths above, ends with tv1 bound to
        // delete.
        val textTv1 = view.findViewById<TextView>(R.id.meeting_dialog_file_more_tv1)
        bindDelete(textTv1)
    }

    private fun bindReUpload(view: TextView) {
        view.setText(R.string.meeting_file_more_re_upload)
        ViewClickUtils.setOnClickCallback(view) {
            viewModel.reUpload(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Whether sharing actually stops is left to the view model's stopShareIfCurrent.
     */
    private fun bindStop(view: TextView) {
        view.setText(R.string.meeting_file_more_stop)
        ViewClickUtils.setOnClickCallback(view) {
            viewModel.stopShareIfCurrent(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Deletion is not done here. The view model is asked to show a confirmation, and the sheet
     * closes at once.
     */
    private fun bindDelete(view: TextView) {
        view.setText(R.string.meeting_file_more_delete)
        ViewClickUtils.setOnClickCallback(view) {
            viewModel.showDeleteConfirm(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
