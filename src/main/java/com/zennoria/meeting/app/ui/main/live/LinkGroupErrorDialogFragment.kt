/*
 * Builds a no-title dialog whose title and tip switch on successCount, with personDetails listed
 * in a RecyclerView sized to fit up to four rows. Callers must assign personDetails and
 * successCount before the dialog is created, because onCreateDialog reads both once and does not
 * refresh them later. onStart then widens the window to 72% of the screen width. Tapping the
 * "known" view dismisses the dialog without checking for saved state.
 */
package com.zennoria.meeting.app.ui.main.live

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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
import com.zennoria.meeting.app.R

class LinkGroupErrorDialogFragment : KingdeeDialogFragment() {

    companion object {}

    /**
     * Must be assigned before onCreateDialog runs, or reading it there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var personDetails:MutableList<PersonDetail>

    var successCount = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(
            LayoutInflater.from(activity).inflate(
                R.layout.meeting_dialog_link_group,
                null
            )
        )
        val titleView = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_title)
        val tvTip = dialog.findViewById<TextView>(R.id.meeting_dialog_link_group_tip)
        // A zero count selects the fixed error strings. Any other count, including a negative one,
        // is formatted into the "same" tip.
        if (successCount == 0) {
            titleView.setText(R.string.meeting_link_error_title)
            tvTip.setText(R.string.meeting_link_error_tip)
        } else {
            titleView.setText(R.string.meeting_link_success_same_title)
            tvTip.text =
                ResourceUtils.getStringFormatted(R.string.meeting_link_success_same_tip, successCount)
        }
        val knownView = dialog.findViewById<View>(R.id.meeting_dialog_link_group_known)
        ViewClickUtils.setOnClick(knownView, object : ViewClickUtils.OnClickCallback {
            override fun onClick() {
                dismissAllowingStateLoss()
            }
        })
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.meeting_dialog_link_group_rv)
        // At most four rows get room, and more entries scroll. With 6 people the height is 4 item
        // heights plus 3 dividers. With 2 people it is 2 items plus 1 divider plus the extra
        // meeting_dp_4 padding.
        val groupSize = Math.min(personDetails.size, 4)
        var height = resources.getDimension(
            R.dimen.meeting_live_relate_group_item_height
        ) * groupSize + resources.getDimension(
            R.dimen.meeting_live_relate_group_item_divider
        ) * (groupSize - 1)
        if (groupSize < 4) {
            height += resources.getDimension(R.dimen.meeting_dp_4)
        }
        // layoutParams can be null here, and then the computed height is skipped. Assigning it
        // back is what applies the new height.
        recyclerView.layoutParams?.apply {
            this.height = height.toInt()
            recyclerView.layoutParams = this
        }
        // context!! throws if the fragment is not attached when the dialog is built.
        val adapter = LinkGroupAdapter(context!!, personDetails)
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.meeting_live_relate_group_item_divider)
                .build()
        )
        recyclerView.adapter = adapter
        return dialog
    }

    override fun onStart() {
        super.onStart()
        context?.let { context ->
            val screenWidth = DensityUtils.getScreenWidth(context)
            // Runs in onStart, once the dialog window exists. For a 1080 px wide screen the width
            // is (0.72 × 1080).toInt() = 777, and the height wraps the content.
            dialog?.window?.setLayout((0.72 * screenWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
