/*
 * Shows an incoming meeting call screen for the IMeetingCalling passed in the launching intent,
 * and hands accept and reject to MeetingCallingViewModel. onCreate sets up the window and inflates
 * the call layout, then reads the extra and starts the view model before filling views,
 * subscribing and wiring buttons. The view model drives the rest: any finishLiveData emission
 * closes the screen, and toastLiveData strings appear as toasts. Resume and pause are forwarded to
 * the view model, and onDestroy removes the forever observer and clears MeetingJoinManager's
 * pending room id.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewStub
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.melvenix.android.ui.DisplayHelper
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.helper.MeetingJoinManager
import com.galvonex.meeting.common.helper.MeetingToastHelper
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ImageLoader
import com.galvonex.utils.ViewClickUtils
import java.io.Serializable

class MeetingCallingActivity : MelveNixFragmentActivity() {

    private val callingViewModel: MeetingCallingViewModel by lazy { MeetingCallingViewModel.fromActivity(this) }
    private val meetingToastHelper: MeetingToastHelper by lazy {
        MeetingToastHelper(
            this,
            R.dimen.meeting_common_toast_margin_bottom_phone
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling_new)
        // Keeps the display awake while the call screen is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The full-screen, transparent status bar styling is applied only on API 23 and above;
        // older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DisplayHelper.setFullScreenBar(this)
            DisplayHelper.applyStatusBarColorAndMode(
                this, android.R.color.transparent, false
            )
        }

        // The stub's layout is chosen and inflated before any findViewById call below, so views
        // from that layout exist when they are looked up.
        findViewById<ViewStub>(R.id.meeting_fra_phone_vs).apply {
            layoutResource = R.layout.meeting_vs_calling
        }.inflate()

        (intent.getSerializableExtra("MEETING_CALLING") as IMeetingCalling?)?.let {
            // If the extra is absent, the cast yields null and the activity finishes without
            // binding or subscribing to anything.
            calling = it
            callingViewModel.startCalling(it)
            bindCallingInfo()
            observeLiveData()
            bindButtons()
        } ?: finish()
    }

    override fun onResume() {
        super.onResume()
        callingViewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        callingViewModel.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to the lifecycle, so it must be removed here, or the view
        // model would keep calling finish on a destroyed activity.
        callingViewModel.finishLiveData.removeObserver(finishObserver)
        // Runs on every destroy, whether the call was joined, rejected or never started.
        MeetingJoinManager.getInstance().clearPendingRoomId()
    }

    /**
     * Stays null until onCreate reads the extra, and bindCallingInfo does nothing while it is
     * null.
     */
    private var calling: IMeetingCalling? = null

    private fun bindCallingInfo() {
        calling?.apply {
            ImageLoader
                .fromActivity(this@MeetingCallingActivity)
                .url(avatar)
                .into(findViewById(R.id.meeting_fra_phone_avatar))

            findViewById<TextView>(R.id.meeting_fra_phone_name).text = name
            findViewById<TextView>(R.id.meeting_fra_phone_part).text = department
            findViewById<TextView>(R.id.meeting_fra_phone_time).text = title

            // The same avatar is loaded a second time as the backdrop, showing the placeholder
            // colour until the image arrives.
            ImageLoader
                .fromActivity(this@MeetingCallingActivity)
                .placeholderRes(R.color.fcu4_95)
                .url(avatar)
                .into(findViewById(R.id.meeting_fra_phone_background))

            // The refuse label comes from the calling object, so each kind of call supplies its
            // own wording.
            findViewById<PhoneIconView>(R.id.meeting_vs_calling_refuse)
                .setText(rejectTextResId)
        }
    }

    private fun bindButtons() {
        // Inside these lambdas, this is the activity, which is what reject and join receive.
        ViewClickUtils.setOnClick(findViewById<PhoneIconView>(R.id.meeting_vs_calling_refuse), ViewClickUtils.OnClickCallback {
            callingViewModel.reject(this)
        })
        ViewClickUtils.setOnClick(findViewById<PhoneIconView>(R.id.meeting_vs_calling_accept), ViewClickUtils.OnClickCallback {
            callingViewModel.join(this)
        })
    }

    private fun observeLiveData() {
        // Observed forever, so a finish request arrives even while the activity is paused or
        // stopped.
        callingViewModel.finishLiveData.observeForever(finishObserver)
        callingViewModel.toastLiveData.observeWithReset(this, object : ThreadMutableLiveData.ChangeListener<String>{
            override fun onChanged(value: String) {
                meetingToastHelper.showToast(value)
            }
        })
    }

    /**
     * The Boolean value is ignored: any emission, true or false, closes the screen.
     */
    private val finishObserver: Observer<Boolean> = Observer<Boolean> { finish() }

    /**
     * Back does nothing, so the screen closes only through the buttons or a finishLiveData
     * emission.
     */
    override fun onBackPressed() {}

    companion object {

        @JvmStatic
        fun createIntent(
            context: Context, calling: IMeetingCalling
        ): Intent {
            // The cast throws ClassCastException if the IMeetingCalling implementation is not
            // Serializable, and NEW_TASK lets this intent start from a non-activity context.
            return Intent(context, MeetingCallingActivity::class.java).apply {
                putExtra("MEETING_CALLING", calling as Serializable)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }


}
