/*
 * Dialog fragment that reports the result of linking groups. In `onCreateDialog` it reads the
 * success count and the list of failed people from its arguments. It chooses an error or a success
 * title and tip depending on whether the count is zero. It sizes the list to show at most four
 * rows and fills it through `LinkGroupAdapter`. `onStart` then sets the window width to 72% of the
 * screen width once the window exists.
 */
package com.zennoria.meeting.app.ui.social

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.KingdeeDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.DensityUtils
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.main.live.LinkGroupAdapter

/**
 * `newInstance` keeps `successCount` and `personDetails` in the arguments, so a dialog that the
 * system recreates reads them again when it is created.
 */
class RelateGroupErrorDialogFragment : KingdeeDialogFragment() {

    var successCount: Int = 0
    lateinit var personDetails: List<PersonDetail>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // `requireArguments` throws if the fragment was created without arguments, so the dialog
        // should be built through `newInstance`.
        successCount = requireArguments().getInt(KEY_SUCCESS_COUNT)
        // Reads back the ArrayList that `newInstance` stored; the cast is unchecked, so element
        // types are not verified here.
        personDetails = requireArguments().getSerializable(KEY_PERSON_DETAILS) as List<PersonDetail>
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflate = LayoutInflater.from(activity).inflate(R2.layout.meeting_dialog_link_group, null)
        dialog.setContentView(inflate)

        val tvTitle = dialog.findViewById<TextView>(R2.id.meeting_dialog_link_group_title)
        val tvTip = dialog.findViewById<TextView>(R2.id.meeting_dialog_link_group_tip)

        // A count of zero means no link succeeded and shows the error texts; any other count is
        // formatted into the success tip.
        if (successCount == 0) {
            tvTitle.setText(R2.string.meeting_link_error_title)
            tvTip.setText(R2.string.meeting_link_error_tip)
        } else {
            tvTitle.setText(R2.string.meeting_link_success_same_title)
            tvTip.text = ResourceUtils.getStringFormatted(R2.string.meeting_link_success_same_tip, successCount)
        }

        // `dismissAllowingStateLoss` lets the button close the dialog even after the activity has
        // saved its state, where a plain dismiss would throw.
        ViewClickUtils.setOnClick(dialog.findViewById(R2.id.meeting_dialog_link_group_known), ViewClickUtils.OnClickCallback {
            dismissAllowingStateLoss()
        })

        val recyclerView = dialog.findViewById<RecyclerView>(R2.id.meeting_dialog_link_group_rv)

        // 重设RV的高度
        val size = Math.min(personDetails.size, 4)
        // Height is rows times item height plus the dividers between rows. For example, 3 people
        // give 3 items plus 2 dividers plus the dp_4 extra, while 10 people are capped at 4 items
        // plus 3 dividers with no extra, so the list scrolls beyond four rows.
        var recyclerViewHeight = (resources.getDimension(R2.dimen.meeting_live_relate_group_item_height) * size +
                (size - 1) * resources.getDimension(R2.dimen.meeting_live_relate_group_item_divider))
        if (size < 4) recyclerViewHeight += resources.getDimension(R2.dimen.meeting_dp_4)
        val layoutParams = recyclerView.layoutParams
        // The height is applied only when the RecyclerView already has layout params from its
        // parent.
        if (layoutParams != null) {
            layoutParams.height = recyclerViewHeight.toInt()
            recyclerView.layoutParams = layoutParams
        }

        // `context!!` throws if the fragment is detached. The adapter gets a mutable copy, so the
        // list in the arguments is not changed.
        val adapter = LinkGroupAdapter(context!!, personDetails.toMutableList())
        // Divider thickness uses the same dimension as the height calculation above, so the
        // computed height matches the drawn dividers.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R2.color.dividing_line)
                .sizeResId(R2.dimen.meeting_live_relate_group_item_divider).build()
        )
        recyclerView.adapter = adapter
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Each missing piece ends `onStart` early, leaving the window at its default size.
        val context = context ?: return
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // For example, a 1080 px screen gives 1080 × 0.72 = 777.6, which is truncated to 777 px
        // wide; the height wraps the content.
        window.setLayout((DensityUtils.getScreenWidth(context) * 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_SUCCESS_COUNT = "successCount"
        private const val KEY_PERSON_DETAILS = "personDetails"

        fun newInstance(relateGroupResult: RelateGroupResult): RelateGroupErrorDialogFragment {
            val fragment = RelateGroupErrorDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_SUCCESS_COUNT, relateGroupResult.relateSuccessCount)
                // The error list is copied into an ArrayList so it can be stored as Serializable.
                putSerializable(KEY_PERSON_DETAILS, ArrayList(relateGroupResult.relateErrorList))
            }
            return fragment
        }
    }
}
