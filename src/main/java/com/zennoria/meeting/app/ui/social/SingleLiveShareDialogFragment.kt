/*
 * Presents a bottom sheet of live-share choices: linking a group, sharing to a group, copying the
 * link, or cancelling. Each choice forwards to a SocialViewModelAdapter obtained lazily from the
 * host activity and then dismisses the sheet. The link choice is hidden unless MeetingManager
 * reports the current user as host.
 */
package com.zennoria.meeting.app.ui.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.widget.LiveShareItem

class SingleLiveShareDialogFragment : SingleBottomSheetDialogFragment() {

    // Provided by the host activity when it exposes one; otherwise null
    private val socialViewModelAdapter: SocialViewModelAdapter? by lazy {
        // The factory is asked only on the first click that needs the adapter. A host activity
        // without the factory interface leaves it null, so clicks still dismiss the sheet but call
        // nothing.
        return@lazy if (activity is SocialViewModelAdapter.SocialViewModelFactory) (activity as SocialViewModelAdapter.SocialViewModelFactory).create() else null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R2.layout.meeting_dialog_live_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the visibility changes here; the click handler below is still attached to the
        // hidden item.
        if (!MeetingManager.getInstance().isHost()) requireView().findViewById<LiveShareItem>(R2.id.meeting_dialog_live_share_link).visibility = View.GONE
        ViewClickUtils.setOnClick(requireView().findViewById<LiveShareItem>(R2.id.meeting_dialog_live_share_link), ViewClickUtils.OnClickCallback {
            // Only relateGroup needs the activity, forced non-null, so this click assumes the
            // fragment is still attached.
            socialViewModelAdapter?.relateGroup(activity!!)
            // The call runs before the dismissal, and dismissing allows state loss in case the
            // state was already saved.
            dismissAllowingStateLoss()
        })
        ViewClickUtils.setOnClick(requireView().findViewById<LiveShareItem>(R2.id.meeting_dialog_live_share_group), ViewClickUtils.OnClickCallback {
            socialViewModelAdapter?.shareToGroup()
            dismissAllowingStateLoss()
        })
        ViewClickUtils.setOnClick(requireView().findViewById<LiveShareItem>(R2.id.meeting_dialog_live_share_copy), ViewClickUtils.OnClickCallback {
            socialViewModelAdapter?.copyShareLink()
            dismissAllowingStateLoss()
        })
        // Cancel only dismisses, without touching or creating the adapter.
        ViewClickUtils.setOnClick(requireView().findViewById<TextView>(R2.id.meeting_dialog_live_share_cancel), ViewClickUtils.OnClickCallback {
            dismissAllowingStateLoss()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments, because everything the sheet needs comes from the host activity and
         * MeetingManager when the view is built.
         */
        fun newInstance(): SingleLiveShareDialogFragment {
            return SingleLiveShareDialogFragment()
        }
    }
}
