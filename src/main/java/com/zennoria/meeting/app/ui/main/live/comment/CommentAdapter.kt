/*
 * Renders each comment as one TextView row. convert shows types -1 and -2 as coloured plain text.
 * Other types build a SpannableStringBuilder from an optional host badge, a clickable sender name,
 * and either the message or a like text followed by a like icon. The link movement method set on
 * every new holder lets the name span receive taps. The badge and icon spans are created lazily
 * once and shared by all rows.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.android.util.CenterImageSpan
import com.melvenix.android.util.ResourceUtils
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.CommentCtoModel

class CommentAdapter(
    context: Context,
    datas: MutableList<CommentCtoModel>,
    private val onClickListener: ClickableUserSpan.SpanClickListener
) : CommonAdapter<CommentCtoModel>(context, R.layout.meeting_item_comment, datas) {

    /**
     * The host badge is sized 48 by 16 dp and is built on first use.
     */
    private val hostImageSpan: CenterImageSpan by lazy {
        ContextCompat.getDrawable(context, R.mipmap.meeting_icon_host)!!.apply {
            setBounds(
                0,
                0,
                context.resources.getDimension(R.dimen.meeting_dp_48).toInt(),
                context.resources.getDimension(R.dimen.meeting_dp_16).toInt()
            )
        }.run {
            CenterImageSpan(this, DynamicDrawableSpan.ALIGN_BASELINE)
        }
    }

    private val likeImageSpan: CenterImageSpan by lazy {
        ContextCompat.getDrawable(context, R.drawable.meeting_content_likes)!!.apply {
            setBounds(
                0,
                0,
                context.resources.getDimension(R.dimen.meeting_dp_16).toInt(),
                context.resources.getDimension(R.dimen.meeting_dp_16).toInt()
            )
        }.run {
            CenterImageSpan(this, DynamicDrawableSpan.ALIGN_BASELINE)
        }
    }

    /**
     * The like text is the fallback passed to getDefaultMsg for type 1 comments.
     */
    private val likeMsg: String by lazy { ResourceUtils.getStringById(R.string.meeting_live_msg_like) }

    /**
     * Exclusive-exclusive bounds stop text appended at a span's edge from joining it, so the
     * separator after the name does not become clickable.
     */
    private val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

    private val SEPARATOR = " "

    override fun onViewHolderCreated(holder: ViewHolder, itemView: View?) {
        super.onViewHolderCreated(holder, itemView)
        val textView = holder.getView<TextView>(R.id.meeting_item_comment_tv)
        // ClickableSpan taps are only delivered when the TextView has a LinkMovementMethod.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun convert(holder: ViewHolder, commentData: CommentCtoModel, position: Int) {
        // Types -1 and -2 are shown as plain text in their own color
        if (commentData.type == -1) {
            holder.setText(R.id.meeting_item_comment_tv, commentData.getNoNullMsg())
                .setTextColorRes(R.id.meeting_item_comment_tv, R.color.meeting_theme)
            return
        }
        if (commentData.type == -2) {
            holder.setText(R.id.meeting_item_comment_tv, commentData.getNoNullMsg())
                .setTextColorRes(R.id.meeting_item_comment_tv, R.color.white_70)
            return
        }
        // Recycled holders may still carry a colour set by a -1 or -2 row, so normal rows reset it
        // to white.
        holder.setTextColorRes(R.id.meeting_item_comment_tv, R.color.white)
        val model = commentData.meetingUserStatusModel
        model?.let {
            val ssb = SpannableStringBuilder()
            if (MeetingManager.getInstance().isHost(model.userId)) {//判断是否为房主
                // The "0" is a one-character placeholder that the badge span draws over; it sits
                // at index 0, so the span covers 0 to 1.
                ssb.append("0").setSpan(
                    hostImageSpan,
                    0,
                    1,
                    flag
                )
                ssb.append(SEPARATOR)
            }
            val personName = model.personName
            ssb.append(personName)
            val span = ClickableUserSpan(context, model, onClickListener)
            // The name span runs backwards from the current end. For example, with a badge, "0 "
            // plus "Ann" gives length 5 and a span from 2 to 5.
            ssb.setSpan(span, ssb.length - personName.length, ssb.length, flag)
            ssb.append(SEPARATOR)
            //如果是点赞消息 设置图片
            if (commentData.type == 1) {
                ssb.append(commentData.getDefaultMsg(likeMsg)).append(SEPARATOR)
                // The like icon covers only the placeholder character just appended, from length
                // minus 1 to length.
                ssb.append("0").setSpan(
                    likeImageSpan,
                    ssb.length - 1,
                    ssb.length,
                    flag
                )
            } else {
                //不是的话正常设置
                ssb.append(commentData.getNoNullMsg())
            }
            val textView = holder.getView<TextView>(R.id.meeting_item_comment_tv)
            textView.text = ssb
        }
    }
}
