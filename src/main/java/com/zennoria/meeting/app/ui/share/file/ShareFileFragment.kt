/*
 * Shows a shared file inside a fragment. `newInstance` packs the model, page index and orientation
 * into the arguments, and `onViewCreated` reads them back. The arguments are then passed with the
 * meeting view model, the fragment and its view to `FilePreviewBase.create`, which builds the
 * controller; `setupContent` is called on that controller. `onDestroyView` then releases the same
 * controller, so the controller's life follows the fragment's view.
 */
package com.zennoria.meeting.app.ui.share.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel

/**
 * Shows a shared file; the model, page index and orientation come from the arguments.
 */
class ShareFileFragment : Fragment() {

    private var controller: FilePreviewBase? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_share_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        // A null model passed to `newInstance` fails this type check, so no controller is built
        // and the view stays as inflated.
        if (bundle?.getSerializable("MODEL") is ShareFileCtoModel) {
            val model = bundle.getSerializable("MODEL") as ShareFileCtoModel
            // The defaults (page 0, portrait) apply only when a key is absent from the arguments.
            val index = bundle.getInt("INDEX", 0)
            val isPortrait = bundle.getBoolean("PORTRAIT", true)

            controller = FilePreviewBase.create(
                MeetingViewModel.getInstance(activity),
                this,
                view,
                isPortrait,
                model,
                index
            )
            controller?.setupContent()
        }
    }

    override fun onDestroyView() {
        // Null when no model was present, so release is then skipped.
        controller?.release()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(model: ShareFileCtoModel?, index: Int, isPortrait: Boolean): ShareFileFragment {
            val fragment = ShareFileFragment()
            val args = Bundle()
            // The model is stored as Serializable, so it must implement Serializable to be put in
            // the Bundle.
            args.putSerializable("MODEL", model)
            args.putInt("INDEX", index)
            args.putBoolean("PORTRAIT", isPortrait)
            fragment.arguments = args
            return fragment
        }
    }
}
