/*
 * Runs a settings screen with four privacy rows that feed clicks to SetPrivacyViewModel and
 * repaint themselves from its privacyLiveData. Clicks never change the rows directly; they ask the
 * view model for a change, and the observer redraws every row from the privacy object it emits.
 * initView registers that observer before calling loadPrivacy, so the first loaded value is drawn.
 */
package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel>() {
    companion object Starter {
        /**
         * Launches the screen with a bare intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetPrivacyActivity::class.java))
        }
    }

    /**
     * Each row is looked up on first use, so none may be touched before the stub layout is in
     * place.
     */
    private val meeting_dialog_vs_privacy_look_all by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_all) }
    private val meeting_dialog_vs_privacy_look_link by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_look_link) }
    private val meeting_dialog_vs_privacy_forward by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_forward) }
    private val meeting_dialog_vs_privacy_apply by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_privacy_apply) }

    override fun getStubLayoutId(): Int {
        return R2.layout.meeting_dialog_vs_privacy
    }

    override fun getTitleText(): Int {
        return R2.string.meeting_live_set_privacy
    }

    override fun initView() {
        // These two rows work as a pair of radio choices, sending opposite values to
        // updateLookAll.
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_privacy_look_all) {
            viewModel.updateLookAll(true)
        }
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_privacy_look_link) {
            viewModel.updateLookAll(false)
        }
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_privacy_forward) {
            viewModel.toggleForward()
        }
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_privacy_apply) {
            viewModel.toggleApply()
        }
        viewModel.privacyLiveData.observeNonNull(this, ThreadMutableLiveData.ChangeListener { meetingPrivacy ->
            meeting_dialog_vs_privacy_look_all.setSelectCheck(meetingPrivacy.isLookAll())
            meeting_dialog_vs_privacy_look_link.setSelectCheck(!meetingPrivacy.isLookAll())
            // Only a value of 0 turns a switch off; null or any other number shows it on, so null
            // or 2 give on and 0 gives off.
            meeting_dialog_vs_privacy_forward.setSwitchCheck(meetingPrivacy.getForward() == null || meetingPrivacy.getForward() != 0)
            meeting_dialog_vs_privacy_apply.setSwitchCheck(meetingPrivacy.getDisplayConnect() == null || meetingPrivacy.getDisplayConnect() != 0)
        })
        viewModel.loadPrivacy()
    }

    override fun getViewModelClass(): Class<SetPrivacyViewModel> {
        return SetPrivacyViewModel::class.java
    }

}
