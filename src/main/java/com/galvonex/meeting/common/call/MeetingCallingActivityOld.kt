/*
 * Shows a full-screen incoming meeting call for the IMeetingCalling carried in the intent extra
 * "MEETING_CALLING", and styles every text and background from colour and drawable resources on
 * that object. onCreate configures the window, hands the call to MeetingCallingViewModel through
 * setMeetingCalling, binds views, subscribes and wires the ignore and accept buttons. A missing
 * extra finishes the activity at once. Closing is driven only by the view model's finish LiveData,
 * which is observed forever and removed again in onDestroy.
 */
package com.galvonex.meeting.common.call

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.helper.MeetingJoinManager
import com.galvonex.utils.CutoutScreenHelper
import com.galvonex.utils.ImageLoader
import com.galvonex.utils.ViewClickUtils

class MeetingCallingActivityOld : MelveNixFragmentActivity() {

    private val callingViewModel: MeetingCallingViewModel by lazy { MeetingCallingViewModel.get(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Hides the status bar so the call screen covers the whole display.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        CutoutScreenHelper(this).enableCutoutModeDefault()

        (intent.getSerializableExtra("MEETING_CALLING") as IMeetingCalling?)?.let {
            // Stored before bindCallingInfo, which reads it. If the extra is absent, the cast
            // gives null and the activity finishes.
            calling = it
            callingViewModel.setMeetingCalling(it)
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
        // The forever observer must be removed here, or the view model would keep a reference to
        // this destroyed activity.
        callingViewModel.finishLiveData().removeObserver(finishObserver)
        // Clears the pending room id whenever this screen is destroyed, whatever the outcome.
        MeetingJoinManager.getInstance().clearPendingRoomId()
    }

    private var calling: IMeetingCalling? = null

    private fun bindCallingInfo() {
        calling?.apply {
            // If the avatar fails to load, the fail colour is shown in its place.
            ImageLoader
                .from(this@MeetingCallingActivityOld)
                .transform()
                .url(avatar)
                .fail(R.color.meeting_a4a8ab)
                .into(findViewById<ImageView>(R.id.meeting_act_calling_avatar))

            findViewById<TextView>(R.id.meeting_act_calling_name).setText(name)
            // nameColor, titleColor and controlTextColor are colour resource ids;
            // ContextCompat.getColor throws Resources.NotFoundException for an id that does not
            // exist.
            findViewById<TextView>(R.id.meeting_act_calling_name).setTextColor(
                ContextCompat.getColor(this@MeetingCallingActivityOld, nameColor)
            )
            findViewById<TextView>(R.id.meeting_act_calling_title).setText(title)
            findViewById<TextView>(R.id.meeting_act_calling_title).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld,
                    titleColor
                )
            )
            // foreBackground is a resource id set as the background of the foreground overlay
            // view.
            findViewById<View>(R.id.meeting_act_calling_foreground).setBackgroundResource(
                foreBackground
            )

            // Both button labels share controlTextColor, so the two controls always match.
            findViewById<TextView>(R.id.meeting_act_calling_acc_text).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld, controlTextColor
                )
            )
            findViewById<TextView>(R.id.meeting_act_calling_ignore_text).setTextColor(
                ContextCompat.getColor(
                    this@MeetingCallingActivityOld, controlTextColor
                )
            )

            // The same avatar is loaded again, rounded, as the background image.
            val req = ImageLoader
                .from(this@MeetingCallingActivityOld)
                .load(avatar)

            req.round()
                .into(findViewById<ImageView>(R.id.meeting_act_calling_iv_bg))
        }
    }


    private fun bindButtons() {
        // Ignore maps to reject and accept to accept; the lambdas pass the activity itself.
        ViewClickUtils.setClickListener(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_ignore), ViewClickUtils.ClickListener {
            callingViewModel.reject(this)
        })
        ViewClickUtils.setClickListener(findViewById<PressAlphaImageView>(R.id.meeting_act_calling_acc), ViewClickUtils.ClickListener {
            callingViewModel.accept(this)
        })
    }

    private fun observeLiveData() {
        callingViewModel.finishLiveData().observeForever(finishObserver)

    }

    /**
     * Any emitted value, true or false, closes the screen.
     */
    private val finishObserver: Observer<Boolean> = Observer<Boolean> { finish() }

    /**
     * Back is swallowed, so the user must answer or ignore the call.
     */
    override fun onBackPressed() {}

    /**
     * There is no intent factory here, so callers must put the "MEETING_CALLING" extra on the
     * intent themselves.
     */
    companion object


}
