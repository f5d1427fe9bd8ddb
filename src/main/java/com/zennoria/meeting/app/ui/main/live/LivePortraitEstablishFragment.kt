/*
 * Drives a portrait screen where the user types a title, sets a checkbox and submits both through
 * MeetingViewModel.reJoinMeeting, with close and camera-switch taps also passed straight to the
 * view model. All wiring happens once in onViewCreated: view lookups go through the inflated root,
 * and the screen keeps no state of its own. Two observers on the view model's liveData change the
 * layout. One moves the bottom panel when progressState reports a non-zero offset, and the other
 * swaps the speaker icon by audio route.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.melvenix.android.ui.DisplayHelper
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.common.util.ActivityHelper
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.Logger2
import com.galvonex.utils.ViewClickUtils
import com.galvonex.widget.TextWatcherAdapter
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.MeetingViewModel

/**
 * Takes no arguments, so create only constructs it; everything shown comes from MeetingViewModel
 * and its liveData.
 */
class LivePortraitEstablishFragment : Fragment() {

    companion object {
        fun create(): LivePortraitEstablishFragment {
            return LivePortraitEstablishFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R2.layout.meeting_fra_live_portrait_establish, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The root gets top padding equal to the status bar height only on API 23 and up; on older
        // versions the content keeps its layout position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBarHeight: Int =
                DisplayHelper.getStatusBarHeight(activity)
            view.findViewById<RelativeLayout>(R2.id.meeting_fra_live_portrait_establish_root)
                .setPadding(0, statusBarHeight, 0, 0)
        }
        // Every click listener and observer below captures this single viewModel reference, taken
        // from the host activity.
        val viewModel = MeetingViewModel.getInstance(activity)
        // The hint starts with the view model's current title; the text watcher further down hides
        // it once the title field holds any text.
        view.findViewById<TextView>(R2.id.meeting_fra_live_portrait_establish_hint).text =
            viewModel.title
        ViewClickUtils.setOnClick(
            view.findViewById(R2.id.meeting_fra_live_portrait_establish_submit),
            object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    // Both values are read at tap time, so reJoinMeeting gets whatever the field
                    // and checkbox hold at that moment; an empty field passes an empty string.
                    viewModel.reJoinMeeting(
                        view.findViewById<EditText>(R2.id.meeting_fra_live_portrait_establish_title).text.toString(),
                        view.findViewById<CheckBox>(R2.id.meeting_fra_live_portrait_establish_cb).isChecked
                    )
                }
            }
        )
        ViewClickUtils.setOnClick(
            view.findViewById(R2.id.meeting_fra_live_portrait_establish_close),
            object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    viewModel.close()
                }
            }
        )
        ViewClickUtils.setOnClick(
            view.findViewById(R2.id.meeting_fra_live_portrait_establish_switch),
            object : ViewClickUtils.OnClickCallback {
                override fun onClick() {
                    viewModel.switchCamera()
                }
            }
        )
        viewModel.liveData.run {
            // Only pair.first drives the layout, with zero as the reset case; pair.second appears
            // only in the log line.
            progressState.observe(this@LivePortraitEstablishFragment, object : Observer<Pair<Int, Boolean>> {
                override fun onChanged(t: Pair<Int, Boolean>) {
                    //判断软键盘弹出
                    val pair: Pair<Int, Boolean> = t
                    Logger2.debug("keyBoardLiveData", ":" + pair.first + ","+ pair.second +" ")
                    if (pair.first != 0) {
                        // The panel moves by the 100dp dimension minus first: with first = 600 and
                        // the dimension at 300 px (3x density), translationY is -300, lifting the
                        // panel; a first below the dimension moves it down instead. The !! throws
                        // if first is null.
                        view.findViewById<RelativeLayout>(R2.id.meeting_fra_live_portrait_establish_ly_bottom).translationY =
                            requireContext().resources.getDimension(R2.dimen.meeting_dp_100) - pair.first!!
                    } else {
                        // On zero the panel returns to its laid-out place and the title field
                        // loses focus.
                        view.findViewById<RelativeLayout>(R2.id.meeting_fra_live_portrait_establish_ly_bottom).translationY = 0f
                        view.findViewById<EditText>(R2.id.meeting_fra_live_portrait_establish_title).clearFocus()
                    }
                }
            })
            view.findViewById<EditText>(R2.id.meeting_fra_live_portrait_establish_title)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView,
                        actionId: Int,
                        event: KeyEvent?
                    ): Boolean {
                        // Done hides the keyboard, clears focus and reports the action as handled;
                        // any other action counts as handled only when its key event is Enter, and
                        // a null event gives false.
                        return if (actionId == EditorInfo.IME_ACTION_DONE) {
                            ActivityHelper.hideSoftInput(activity)
                            view.findViewById<EditText>(R2.id.meeting_fra_live_portrait_establish_title)
                                .clearFocus()
                            true
                        } else event?.keyCode == KeyEvent.KEYCODE_ENTER
                    }
                })
            view.findViewById<EditText>(R2.id.meeting_fra_live_portrait_establish_title)
                .addTextChangedListener(object : TextWatcherAdapter() {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        super.onTextChanged(s, start, before, count)
                        val hint =
                            view.findViewById<TextView>(R2.id.meeting_fra_live_portrait_establish_hint)
                        // INVISIBLE rather than GONE keeps the hint's space in the layout, so
                        // toggling it does not shift neighbouring views.
                        if (s.isNullOrEmpty()) {
                            hint.visibility = View.VISIBLE
                        } else {
                            hint.visibility = View.INVISIBLE
                        }
                    }
                })
            // observeWithReset delivers changes only; the icon keeps its layout default until the
            // first change arrives.
            this.audioRouteData
                .observeWithReset(this@LivePortraitEstablishFragment, object : ThreadMutableLiveData.ChangeListener<Int> {
                override fun onChanged(t: Int) {
                    // 0 stands for headset output, anything else for the speaker
                    if (t == 0) {
                        view.findViewById<PressAlphaImageView>(R2.id.meeting_fra_live_portrait_establish_speaker)
                            .setImageResource(R2.drawable.meeting_nav_headset)
                    } else {
                        view.findViewById<PressAlphaImageView>(R2.id.meeting_fra_live_portrait_establish_speaker)
                            .setImageResource(R2.drawable.meeting_nav_speaker)
                    }
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
