/*
 * Marks a span of comment text as a tappable user reference: the text is drawn in the meeting
 * theme color, and a tap passes the bound user status model to the supplied listener.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class ClickableUserSpan(
    private val context: Context,
    private val meetingUserStatusModel: MeetingUserStatusModel,
    private val clickListener: SpanClickListener
) : ClickableSpan() {

    /**
     * Only the color is set; super is not called, so the default link underline is not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.meeting_theme)
    }

    override fun onClick(widget: View) {
        clickListener.onUserClick(meetingUserStatusModel)
    }

    interface SpanClickListener {
        fun onUserClick(meetingUserStatusModel: MeetingUserStatusModel)
    }
}
