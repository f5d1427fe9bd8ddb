/*
 * Builds a bottom-sheet menu with three fixed button slots whose contents depend on the user's
 * meeting role and on whether the local device is connected. onViewCreated finds each slot by id
 * and passes it to a setup helper. Every helper registers a click through ViewClickUtils that
 * either opens another screen or calls the view model, then dismisses the sheet. No state is kept
 * between calls; the layout decides the slot order.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.file.ShareFileListActivity
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment
import com.zennoria.meeting.app.ui.main.live.setting.SettingActivity
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView

class MoreDialogFragment : MeetingBottomSheetDialogFragment() {

    companion object {
        /**
         * Simple class name, usable as the tag when this dialog is shown.
         */
        val TAG: String = MoreDialogFragment::class.java.simpleName

        fun newInstance() = MoreDialogFragment()
    }

    /**
     * Replaces the base dialog theme with the navigation dialog style.
     */
    override fun getTheme(): Int {
        return R.style.MeetingFcu1NavigationDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog framework adds the returned view to its own
        // container.
        return inflater.inflate(R.layout.meeting_dialog_more_fun, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is already detached, it returns before any slot gets a label or click
        // handler.
        if (context == null) {
            return
        }
        // Hosts get share-file, share, settings; non-hosts get share-file (only when connected),
        // attendee, share.
        if (meetingViewModel.isHost) {
            val bfv1: MeetingBottomFunctionView =
                requireView().findViewById(R.id.meeting_dialog_more_bfv_0)
            setupShareFileButton(bfv1)

            val bfv2: MeetingBottomFunctionView =
                requireView().findViewById(R.id.meeting_dialog_more_bfv_1)
            setupShareButton(bfv2)

            val bfv3: MeetingBottomFunctionView =
                requireView().findViewById(R.id.meeting_dialog_more_bfv_2)
            setupSettingButton(bfv3)
        } else {
            val localDeviceHelper = meetingViewModel.localDeviceHelper
            // The device connection only decides whether the share-file slot is offered.
            if (localDeviceHelper.isConnected) {
                val bfv1: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_0)
                setupShareFileButton(bfv1)

                val bfv2: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_1)
                setupAttendeeButton(bfv2)

                val bfv3: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_2)
                setupShareButton(bfv3)
            } else {
                // Not connected: hide the first entry together with its spacer
                val bfv1: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_0)
                bfv1.visibility = View.GONE

                val space: Space =
                    requireView().findViewById(R.id.meeting_dialog_more_space_0)
                // GONE frees the layout space as well, so hiding the spacer too leaves no gap
                // before the attendee slot.
                space.visibility = View.GONE

                val bfv2: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_1)
                setupAttendeeButton(bfv2)

                val bfv3: MeetingBottomFunctionView =
                    requireView().findViewById(R.id.meeting_dialog_more_bfv_2)
                setupShareButton(bfv3)
            }
        }

    }

    /**
     * Unlike the other helpers, this one keeps the label and icon from the layout XML.
     */
    private fun setupShareFileButton(bfv: MeetingBottomFunctionView) {
        ViewClickUtils.setOnClick(bfv, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // The `!!` throws if the fragment has no activity when the click arrives.
                ShareFileListActivity.start(activity!!)
                // dismissAllowingStateLoss still dismisses even after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }
        })
    }

    private fun setupSettingButton(bfv: MeetingBottomFunctionView) {
        bfv.setText(R.string.meeting_function_set)
        bfv.setImageResource(R.drawable.meeting_bottom_set)
        ViewClickUtils.setOnClick(bfv, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                SettingActivity.start(activity!!)
                dismissAllowingStateLoss()
            }
        })
    }

    private fun setupShareButton(bfv: MeetingBottomFunctionView) {
        bfv.setText(R.string.meeting_function_share)
        bfv.setImageResource(R.drawable.meeting_bottom_share)
        ViewClickUtils.setOnClick(bfv, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                // Unlike the other buttons, this one opens no activity and only calls the view
                // model.
                meetingViewModel.create().updateInviteDialogType()
                dismissAllowingStateLoss()
            }
        })
    }

    private fun setupAttendeeButton(bfv: MeetingBottomFunctionView) {
        bfv.setText(R.string.meeting_function_attendee)
        bfv.setImageResource(R.drawable.meeting_bottom_attendee)
        ViewClickUtils.setOnClick(bfv, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                LiveAttendeeActivity.start(activity!!)
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
