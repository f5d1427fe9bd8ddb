/*
 * Hosts a ShareScreenPanel inside a fragment. newInstance stores the ShareScreenModel and
 * orientation in the arguments, and onViewCreated rebuilds the panel from them over the inflated
 * layout and then calls setupViews. onDestroyView releases it. Because the panel is built from the
 * arguments, it is rebuilt the same way whenever the fragment's view is recreated.
 */
package com.zennoria.meeting.app.ui.share.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.ShareScreenModel
import com.zennoria.meeting.app.ui.MeetingViewModel

/**
 * Shows a shared screen; the model and orientation come from the arguments.
 */
class ShareScreenFragment : Fragment() {

    /**
     * Null unless the arguments held a ShareScreenModel; every access uses a safe call for that
     * reason.
     */
    private var controller: ShareScreenPanel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R2.layout.meeting_fra_share_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        // The is-check guards against both a missing key and a wrong type before the cast below.
        if (bundle?.getSerializable("MODEL") is ShareScreenModel) {
            val model = bundle.getSerializable("MODEL") as ShareScreenModel
            // Portrait is the default only when the key is absent; newInstance always writes it.
            val isPortrait = bundle.getBoolean("PORTRAIT", true)
            controller = ShareScreenPanel(
                MeetingViewModel.getInstance(activity),
                this, view, isPortrait, model
            )
            controller?.setupViews()
        }
    }

    override fun onDestroyView() {
        // Releases the panel only if onViewCreated managed to build one.
        controller?.release()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(shareScreenModel: ShareScreenModel, isPortrait: Boolean): ShareScreenFragment {
            val fragment = ShareScreenFragment()
            val args = Bundle()
            args.putSerializable("MODEL", shareScreenModel)
            args.putBoolean("PORTRAIT", isPortrait)
            fragment.arguments = args
            return fragment
        }
    }
}
