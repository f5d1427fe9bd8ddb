/*
 * Shows the meeting's function settings menu, with three rows that open the title, privacy and
 * mute-user screens. The title row's tip text follows SettingViewModel.titleLiveData. It shows the
 * current meeting title and updates whenever the view model gets a title change from
 * MeetingManager.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Activity
import android.content.Intent
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ViewClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.widget.MeetingItemLayout
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.zennoria.meeting.app.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.app.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.app.ui.main.live.title.SetTitleActivity

class SettingActivity : ChildMeetingActivity<SettingViewModel>() {
    companion object Starter{
        fun start(activity: Activity){
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    /**
     * The rows are found lazily, so they are looked up on first use in initView, after the stub
     * layout exists.
     */
    private val meeting_dialog_vs_setting_title by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_title) }
    private val meeting_dialog_vs_setting_privacy by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_privacy) }
    private val meeting_dialog_vs_setting_ban by lazy { findViewById<MeetingItemLayout>(R.id.meeting_dialog_vs_setting_ban) }

    override fun getStubLayoutId(): Int {
        return R2.layout.meeting_dialog_vs_setting
    }

    override fun getTitleText(): Int {
        return R2.string.meeting_function_set
    }

    override fun initView() {
        // Each row only launches a child screen and does not wait for a result. Changes made there
        // reach this screen only through titleLiveData.
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_setting_title) {
            SetTitleActivity.start(this)
        }
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_setting_privacy) {
            SetPrivacyActivity.Starter.start(this)
        }
        ViewClickUtils.setOnClickCallback(meeting_dialog_vs_setting_ban) {
            MuteUserActivity.start(this)
        }
        // No load call is made here, because the view model already set the current title in its
        // init block. Later changes arrive through its TitleObserver.
        viewModel.titleLiveData.observeNonNull(this,ThreadMutableLiveData.ChangeListener{ title->
            meeting_dialog_vs_setting_title.setTip(title)
        })
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }
}
