/*
 * A pill-shaped comment bar that inflates its own content and, once bindViewModel is called, wires
 * its taps and its look to a MeetingViewModel. Tapping the like view calls clearComments on
 * hostHelper. Tapping the bar calls readyShowCommentEdit and raises the keyboard on the given
 * EditText. The speakStateData observer swaps between the normal hint and a muted notice. Until
 * bindViewModel runs, nothing reacts.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.flyco.roundview.RoundRelativeLayout
import com.galvonex.common.util.ActivityHelper
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

class CommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RoundRelativeLayout(context, attrs) {

    /**
     * These getters call findViewById on every access rather than caching, so they only resolve
     * after the inflate in init has attached the layout.
     */
    private val meeting_ly_comment_like: View get() = findViewById(R.id.meeting_ly_comment_like)
    private val meeting_ly_comment_hint: View get() = findViewById(R.id.meeting_ly_comment_hint)
    private val meeting_ly_comment_muted: TextView get() = findViewById(R.id.meeting_ly_comment_muted)

    init {
        // Setting the radius to half the height gives rounded ends at any height the parent
        // assigns.
        delegate.setIsRadiusHalfHeight(true)
        delegate.backgroundColor = ContextCompat.getColor(context, R.color.fcu3_70)
        inflate(context, R.layout.meeting_ly_comment, this)
    }

    fun bindViewModel(
        meetingViewModel: MeetingViewModel,
        lifecycleOwner: LifecycleOwner,
        editText: EditText
    ) {
        ViewClickUtils.setOnClick(meeting_ly_comment_like) {
            meetingViewModel.hostHelper.clearComments()
        }
        // The whole bar is the tap target for editing; the muted branches below clear isClickable
        // and the default branch sets it again.
        ViewClickUtils.setOnClick(this) {
            meetingViewModel.readyShowCommentEdit()
            ActivityHelper.showSoftInput(editText)
        }
        // The observer is tied to lifecycleOwner, so it stops with that owner; calling
        // bindViewModel twice adds a second observer and listeners.
        meetingViewModel.liveData.speakStateData.observe(lifecycleOwner, Observer { state ->
            // 2: the current user is muted, 1: everyone is muted
            when (state) {
                // For example, state 2 hides the like and hint views and shows the personal muted
                // text.
                2 -> {
                    meeting_ly_comment_like.visibility = View.GONE
                    meeting_ly_comment_hint.visibility = View.GONE
                    meeting_ly_comment_muted.visibility = View.VISIBLE
                    meeting_ly_comment_muted.setText(R.string.meeting_be_muted)
                    isClickable = false
                }
                1 -> {
                    meeting_ly_comment_like.visibility = View.GONE
                    meeting_ly_comment_hint.visibility = View.GONE
                    meeting_ly_comment_muted.visibility = View.VISIBLE
                    meeting_ly_comment_muted.setText(R.string.meeting_be_muted_all)
                    isClickable = false
                }
                else -> {
                    // Any value other than 1 or 2 restores the hint and like views; the muted text
                    // keeps its last string but is hidden.
                    meeting_ly_comment_like.visibility = View.VISIBLE
                    meeting_ly_comment_hint.visibility = View.VISIBLE
                    meeting_ly_comment_muted.visibility = View.GONE
                    isClickable = true
                }
            }
        })

    }

}
