/*
 * Binds each shared-file row: the title, a more button, a tip line, and a conversion status with a
 * file-type icon. The full convert binds every part. The payload overload re-binds only the parts
 * whose keys appear in Bundle payloads, such as the one createSharingPayload builds. Every bind
 * tags the more button with the row's model, so the single moreClickListener can pass that model
 * to listener.
 */
package com.zennoria.meeting.app.ui.file

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvenix.android.url.isCurrentUser
import com.melvenix.android.util.ResourceUtils
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.log.Logger2
import com.galvonex.utils.ImageLoader
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.ui.main.MeetingShareState

class ShareFileListAdapter(context: Context, shareFileCtoModels: List<ShareFileCtoModel>) :
    CommonPayloadsAdapter<ShareFileCtoModel>(
        context,
        R.layout.meeting_item_share_file,
        shareFileCtoModels
    ) {
    companion object {
        fun createSharingPayload(): Bundle {
            val bundle = Bundle()
            // The payload convert only tests whether this key is present.
            bundle.putString("PAYLOAD_SHARING", "")
            return bundle
        }
    }

    /**
     * Receives the model of the row whose more button was tapped; while it is null, taps do
     * nothing.
     */
    var listener: FileCallback? = null

    override fun convert(holder: ViewHolder, shareFileCtoModel: ShareFileCtoModel, position: Int) {
        // The more button shows only when the row's uploader is the current user or this user is
        // host.
        holder.setText(R.id.meeting_item_share_file_title, shareFileCtoModel.fileName)
            .setVisible(
                R.id.meeting_item_share_file_more,
                isCurrentUser(shareFileCtoModel.userId) || MeetingManager.getInstance().isHost
            )
            .setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(R.id.meeting_item_share_file_more, moreClickListener)

        bindTip(holder, shareFileCtoModel)
        bindConvertStatus(holder, shareFileCtoModel)
    }

    override fun convert(
        holder: ViewHolder,
        shareFileCtoModel: ShareFileCtoModel,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The tag is reset on partial binds too, so a tap reports the model now at this position
        // rather than one bound earlier.
        holder.setTag(R.id.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(R.id.meeting_item_share_file_more, moreClickListener)
        // Payloads that are not Bundles are skipped. Each Bundle is checked for both keys, so a
        // bundle holding both runs both branches.
        payloads.forEach {
            if (it is Bundle) {
                if (it.containsKey("PAYLOAD_SHARING")) {
                    Logger2.debug("convert", "PAYLOAD_SHARING")
                    bindTip(holder, shareFileCtoModel)
                }
                if (it.containsKey("PAYLOAD_CONVERT")) {
                    Logger2.debug("convert", "PAYLOAD_CONVERT")
                    bindConvertStatus(holder, shareFileCtoModel)
                    // The tip is bound again here because its unsupported-file branch also depends
                    // on the model's state.
                    bindTip(holder, shareFileCtoModel)
                }
            }
        }
    }

    private fun bindConvertStatus(holder: ViewHolder, model: ShareFileCtoModel) {
        // There are three outcomes: success hides the status text, converting shows the uploading
        // text in fct2, and anything else shows the failure text in fc4.
        if (model.isSuccess()) {
            holder.setVisible(R.id.meeting_item_share_file_converting, false)
        } else {
            holder.setVisible(R.id.meeting_item_share_file_converting, true)
                .setTextRes(
                    R.id.meeting_item_share_file_converting,
                    if (model.isConverting()) {
                        R.string.meeting_file_uploading
                    } else {
                        R.string.meeting_file_fail
                    }
                )
                .setTextColorRes(
                    R.id.meeting_item_share_file_converting,
                    if (model.isConverting()) {
                        R.color.fct2
                    } else {
                        R.color.fc4
                    }
                )
        }

        val iconView = holder.getView(R.id.meeting_item_share_file_icon) as ImageView
        // Only a placeholder resource chosen by file type is given to the loader.
        ImageLoader.fromContext(context)
            .placeholderRes(getFileIconRes(model))
            .cornerRadius(R.dimen.meeting_dp_4)
            .into(iconView)
        // A file that is not ready shows a greyed icon; a reused row drops the tint.
        if (!model.isSuccess()) iconView.setColorFilter(ContextCompat.getColor(context, R.color.fcu1_70)) else iconView.clearColorFilter()
    }

    private fun bindTip(holder: ViewHolder, model: ShareFileCtoModel) {
        val share = MeetingShareState.getInstance().screenShare
        // The file currently being screen-shared takes priority over every other tip and shows the
        // sharing text built from share.extra.
        if (share.shareId == model.id) {
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fct2)
                .setText(
                    R.id.meeting_item_share_file_tip,
                    ResourceUtils.format(R.string.meeting_file_format_sharing, share.extra)
                )
        } else if (model.isUnSupportFile()) {
            // Unsupported files show the model's error message in fc4.
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fc4)
                .setText(R.id.meeting_item_share_file_tip, model.errorMsg)
        } else {
            // Otherwise the tip shows the uploader's name, formatted with the "me" string when the
            // uploader is the current user.
            holder.setTextColorRes(R.id.meeting_item_share_file_tip, R.color.fcu5)
                .setText(
                    R.id.meeting_item_share_file_tip,
                    if (isCurrentUser(model.userId))
                        ResourceUtils.format(R.string.meeting_file_item_format_name_me, model.name)
                    else model.name
                )
        }
    }

    // Picks the icon by file extension, falling back to the file name's suffix
    private fun getFileIconRes(model: ShareFileCtoModel): Int {
        // A non-null fileExt is compared exactly and case-sensitively. An extension other than
        // ppt, pptx, doc, docx or pdf falls through to the name check instead of returning.
        model.fileExt?.let { ext ->
            if (TextUtils.equals("ppt", ext)
                || TextUtils.equals("pptx", ext)
            ) {
                return R.drawable.meeting_file_ppt
            } else if (TextUtils.equals("doc", ext)
                || TextUtils.equals("docx", ext)
            ) {
                return R.drawable.meeting_file_word
            } else if (TextUtils.equals("pdf", ext)) {
                return R.drawable.meeting_file_pdf
            }
        }

        val fileName = model.fileName
        // The suffix test is case-sensitive, so "Deck.PPTX" matches nothing here and gets the
        // unknown icon.
        return if (fileName.endsWith(".ppt") || fileName.endsWith("pptx")) {
            R.drawable.meeting_file_ppt
        } else if (fileName.endsWith(".doc") || fileName.endsWith("docx")) {
            R.drawable.meeting_file_word
        } else if (fileName.endsWith(".pdf")) {
            R.drawable.meeting_file_pdf
        } else {
            R.drawable.meeting_file_unknown
        }
    }

    /**
     * One listener is shared by all rows; views whose tag is not a ShareFileCtoModel are ignored.
     */
    private val moreClickListener = View.OnClickListener { view ->
        if (view.tag is ShareFileCtoModel) {
            listener?.onFileSelected(view.tag as ShareFileCtoModel)
        }
    }
}
