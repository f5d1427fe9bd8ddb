/*
 * Top bar of a meeting screen that shows the host name, the recorded time and the title, and
 * connects its buttons to a MeetingViewModel. bindViewModel stores the view model, attaches the
 * click handlers and observes the view model's live data, so the text and button visibility follow
 * it for the owner's lifecycle. The normalView flag from setNormalView is combined with each
 * camera value to decide whether the switch and land views are visible, invisible or gone. For
 * users in the debug set, tapping the title in quick bursts opens frame or beauty parameter
 * dialogs.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.view.RxView
import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.common.AppContext
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.framework.router.CloudRouter
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.DebugEidHelper
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.beauty.BeautyParamsControlDialogFragment
import com.zennoria.meeting.app.ui.beauty.FrameParamsControlDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MeetingTopControlLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        ConstraintLayout.inflate(context, R.layout.meeting_ly_top_control, this)
        // A clickable view consumes the taps that land on its empty areas, so this no-op listener
        // keeps those touches from reaching views underneath the bar.
        setOnClickListener(NO_OP_CLICK_LISTENER)
    }

    private var normalView = true
    /**
     * The land view is only ever forced visible here, never hidden. The camera refresh runs only
     * once a view model is bound and its camera data holds a value.
     */
    fun setNormalView(normalView: Boolean) {
        this.normalView = normalView
        if (!normalView) {
            findViewById<View>(R.id.meeting_ly_top_control_land).visibility = View.VISIBLE
        }
        viewModel?.liveData?.cameraData?.value?.apply {
            updateSwitchVisibility(this)
        }
    }

    /**
     * Recolours the host, the separator and the time to white_80 and the title to fc30; the
     * separator is given a colour resource as its image.
     */
    fun setLiveStyle() {
        //主持人
        findViewById<TextView>(R.id.meeting_main_top_host).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white_80
            )
        )

        findViewById<ImageView>(R.id.meeting_main_top_space).setImageResource(R.color.white_80)

        //会议时长
        findViewById<TextView>(R.id.meeting_main_top_time).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white_80
            )
        )

        //标题
        findViewById<TextView>(R.id.meeting_ly_top_control_title).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.fc30
            )
        )
    }

    /**
     * Stays null until bindViewModel assigns it, which is why setNormalView reaches it through
     * safe calls.
     */
    private var viewModel: MeetingViewModel? = null

    fun bindViewModel(
        meetingViewModel: MeetingViewModel,
        owner: LifecycleOwner,
        normalView: Boolean
    ) {
        // This runs before viewModel is assigned, so its camera refresh does nothing here; the
        // cameraData observer below applies the visibility instead.
        setNormalView(normalView)
        this.viewModel = meetingViewModel
        if (!normalView) {
            findViewById<PressAlphaImageView>(R.id.meeting_ly_top_control_land)?.visibility =
                View.VISIBLE
        }
        ViewClickUtils.setOnClick(
            findViewById<View>(R.id.meeting_ly_top_control_switch),
            SwitchCameraListener(
                meetingViewModel
            )
        )

        ViewClickUtils.setOnClick(
            findViewById<View>(R.id.meeting_ly_top_control_exit),
            ExitClickListener(meetingViewModel)
        )

        // The context cast requires this view to be hosted in a FragmentActivity; any other
        // context throws ClassCastException on click.
        ViewClickUtils.setOnClick(findViewById<View>(R.id.meeting_ly_top_control_sus), object :
            ViewClickUtils.OnClickCallback {
            override fun onClick() {
                meetingViewModel.confirmExit(this@MeetingTopControlLayout.context as FragmentActivity)
            }
        })

        val meetingCtoModel = meetingViewModel.meetingModel
        // Both the long-press debug toggle and the burst-tap dialogs are wired only for meetings
        // that contain video.
        if (meetingCtoModel.isContainVideo()) {
            findViewById<View>(R.id.meeting_ly_top_control_title)
                .setOnLongClickListener(TitleLongClickListener(meetingViewModel))
            val openEid = Me.get().open_eid

            // The burst-tap dialogs are enabled only when the current user's open_eid is in the
            // debug set.
            val isHasEid = DebugEidHelper.getDebugEidSets2().contains(openEid)
            if (isHasEid) {
                // Title clicks are grouped in bursts separated by 300 ms; the burst size picks the dialog
                val titleClicks = RxView.clicks(findViewById<TextView>(R.id.meeting_ly_top_control_title)).share()
                // share() lets the buffer source and its debounce boundary use one click stream;
                // each 300 ms pause closes the buffer and emits the clicks collected so far.
                titleClicks
                    .buffer(
                        titleClicks
                            .debounce(300, TimeUnit.MILLISECONDS)
                    )
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe { list ->
                        if (list.size == 2) {
                            // Two taps less than 300 ms apart followed by a pause emit a list of
                            // size 2 and open this dialog. Three taps open the beauty dialog, and
                            // one tap or four or more taps open nothing.
                            FrameParamsControlDialogFragment.newInstance()
                                .show(
                                    (context as FragmentActivity).supportFragmentManager,
                                    "FrameParamsControlDialogFragment"
                                )
                        } else if (list.size == 3) {
                            BeautyParamsControlDialogFragment.create()
                                .show(
                                    (context as FragmentActivity).supportFragmentManager,
                                    "BeautyParamsControlDialogFragment"
                                )
                        }
                    }
            }
        }
        // Each camera value is passed to updateSwitchVisibility as its boolean argument, and it is
        // combined there with the layout's normalView flag.
        meetingViewModel.liveData.cameraData
            .observe(owner, Observer {
                updateSwitchVisibility(it)
            })
        // The host name is inserted into the meeting_format_host string; the recorded time below
        // is formatted the same way with meeting_format_time.
        meetingViewModel.liveData.hostNameData.observe(owner, Observer {
            findViewById<TextView>(R.id.meeting_main_top_host).text = ResourceUtils.getStringFormatted(
                R.string.meeting_format_host,
                it
            )
        })

        meetingViewModel.liveData.recordTimeData.observe(owner, Observer {
            findViewById<TextView>(R.id.meeting_main_top_time).text =
                ResourceUtils.getStringFormatted(R.string.meeting_format_time, it)
        })

        //音频录制中...
        if (meetingViewModel.meetingModel.haveSummary()) {
            // The safe cast starts the animation only when the icon's drawable is an
            // AnimationDrawable; otherwise the icon is just shown.
            findViewById<ImageView>(R.id.meeting_top_audio_recording).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.meeting_top_audio_recording).drawable as? AnimationDrawable)?.start()
            val meetingCtoModel = meetingViewModel.meetingModel
            // The icon becomes clickable only when a short-hand info URL exists, so an empty URL
            // leaves it as a plain indicator.
            if (!TextUtils.isEmpty(meetingCtoModel.shortHandInfoUrl))
                ViewClickUtils.setOnClick(
                    findViewById<ImageView>(R.id.meeting_top_audio_recording),
                    ShortHandInfoClickListener(meetingViewModel)
                )
        } else {
            findViewById<ImageView>(R.id.meeting_top_audio_recording).visibility = View.GONE
        }
    }

    /**
     * The parameter receives the camera value and shadows the field, which holds the layout flag.
     * With the flag true and camera true, switch is visible and land is invisible but keeps its
     * space. With flag true and camera false, both are gone. With flag false, only switch changes,
     * visible or invisible, and land keeps the visibility setNormalView gave it.
     */
    private fun updateSwitchVisibility(
        normalView: Boolean
    ) {
        if (this.normalView) {
            if (normalView) {
                findViewById<View>(R.id.meeting_ly_top_control_switch).visibility = View.VISIBLE
                findViewById<View>(R.id.meeting_ly_top_control_land).visibility = View.INVISIBLE
            } else {
                findViewById<View>(R.id.meeting_ly_top_control_switch).visibility = View.GONE
                findViewById<View>(R.id.meeting_ly_top_control_land).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.meeting_ly_top_control_switch).visibility =
                if (normalView) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.meeting_ly_top_control_title).text = title
    }

    /**
     * Returns the land view, whose visibility setNormalView and updateSwitchVisibility also
     * change.
     */
    fun getIvRotate(): ImageView {
        return findViewById(R.id.meeting_ly_top_control_land)
    }

    private object NO_OP_CLICK_LISTENER : OnClickListener {
        override fun onClick(view: View) {
            //NO OP
        }
    }

    private class TitleLongClickListener constructor(val meetingViewModel: MeetingViewModel) :
        OnLongClickListener {
        /**
         * Returning true marks the long press as consumed, so no click is delivered after it.
         */
        override fun onLongClick(v: View): Boolean {
            meetingViewModel.toggleDebugInfo()
            return true
        }
    }

    private class ExitClickListener constructor(val meetingViewModel: MeetingViewModel) :
        ViewClickUtils.OnClickCallback {
        /**
         * The exit button only calls updateTitleState; the sus button is the one that calls
         * confirmExit.
         */
        override fun onClick() {
            meetingViewModel.updateTitleState()
        }

    }

    private class ShortHandInfoClickListener constructor(val meetingViewModel: MeetingViewModel) :
        ViewClickUtils.OnClickCallback {
        override fun onClick() {
            val application = AppContext.getApplication()
            // Routes with the application context, and the URL is read at click time, so the
            // current shortHandInfoUrl is what gets passed under webviewUrl.
            CloudRouter.route(application, "cloudhub://web/new")
                .withBundle(Bundle().apply {
                    putString("webviewUrl", meetingViewModel.meetingModel.shortHandInfoUrl)
                })
                .navigate()
        }
    }

    private class SwitchCameraListener constructor(val meetingViewModel: MeetingViewModel) :
        ViewClickUtils.OnClickCallback {
        override fun onClick() {
            meetingViewModel.switchCamera()
        }
    }
}
