/*
 * Screen for editing the meeting title: the field is prefilled from the view model, and tapping
 * the right-hand save text sends the trimmed text to SetTitleViewModel.updateTitle, or shows a
 * toast when it is empty. A text watcher dims the save text and dims and disables the clear icon
 * while the field is empty. The keyboard opens 500 ms after setup and is hidden on save, on the
 * Done action, on a touch-down on the root view and on back.
 */
package com.zennoria.meeting.app.ui.main.live.title

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.galvonex.common.util.ActivityHelper
import com.galvonex.utils.ViewClickUtils
import com.galvonex.widget.TextWatcherAdapter
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel>() {
    private val meeting_dialog_vs_title_et by lazy { findViewById<EditText>(R.id.meeting_dialog_vs_title_et) }
    private val meeting_dialog_vs_title_clear by lazy { findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear) }

    override fun getStubLayoutId(): Int {
        return R.layout.meeting_dialog_vs_title
    }

    override fun getTitleText(): Int {
        return R.string.meeting_update_title
    }

    override fun initView() {
        rightTextView.setTextColor(
                ContextCompat.getColor(this, R.color.meeting_theme)
        )
        setRightText(R.string.meeting_save)
        setRightVisible(View.VISIBLE)
        // Starts dimmed like the empty state; the watcher is attached further down, so setting the
        // initial title does not change this alpha until the first edit.
        rightTextView.alpha = 0.5f
        meeting_dialog_vs_title_et.setText(viewModel.title)
        // Puts the cursor after the prefilled text, e.g. a title "Weekly" gives selection 6.
        meeting_dialog_vs_title_et.setSelection(viewModel.title.length)
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_title_clear, ViewClickUtils.OnClickCallback {
            meeting_dialog_vs_title_et.setText("")
        })
        ViewClickUtils.setOnClickCallback(rightTextView, ViewClickUtils.OnClickCallback {
            // Trimmed, so whitespace-only input counts as empty and gets the toast instead of a
            // request.
            val title = meeting_dialog_vs_title_et.text.toString().trim()
            if (title.isNotEmpty()) {
                viewModel.updateTitle(title)
                // The keyboard is hidden right away, before the request result; the screen closes
                // only when the view model reports success.
                ActivityHelper.hideKeyboard(this@SetTitleActivity)
            } else {
                viewModel.showToastResource(R.string.meeting_toast_empty_title)
            }
        })
        // Done hides the keyboard and drops focus; an Enter key event is consumed so it has no
        // effect; other actions fall through to default handling.
        meeting_dialog_vs_title_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ActivityHelper.hideKeyboard(this@SetTitleActivity)
                meeting_dialog_vs_title_et.clearFocus()
                return@setOnEditorActionListener true
            } else if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        meeting_dialog_vs_title_et.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // A null Editable is treated the same as empty text.
                if (s?.toString().isNullOrEmpty()) {
                    rightTextView.alpha = 0.5f
                    meeting_dialog_vs_title_clear.isClickable = false
                    meeting_dialog_vs_title_clear.alpha = 0.5f
                } else {
                    rightTextView.alpha = 1f
                    meeting_dialog_vs_title_clear.isClickable = true
                    meeting_dialog_vs_title_clear.alpha = 1f
                }
            }
        })
        //弹出输入键盘
        meeting_dialog_vs_title_et.postDelayed({
            ActivityHelper.showKeyboard(this@SetTitleActivity)
        },500L)
        // Returning false leaves the touch to the normal dispatch, so hiding the keyboard does not
        // block other handling.
        rootView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ActivityHelper.hideKeyboard(this@SetTitleActivity)
                rootView.performClick()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Back is consumed; the keyboard is hidden first and finish runs 300 ms later.
     */
    override fun shouldInterceptBack(view: View): Boolean {
        ActivityHelper.hideKeyboard(this@SetTitleActivity)
        meeting_dialog_vs_title_et.postDelayed({
            finish()
        },300L)
        return true
    }

    override fun getViewModelClass(): Class<SetTitleViewModel> {
        return SetTitleViewModel::class.java
    }

    companion object {
        fun start(activity: Activity) {
            // No extras are passed; the title comes from the view model.
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

}
