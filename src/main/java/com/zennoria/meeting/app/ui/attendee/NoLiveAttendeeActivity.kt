/*
 * Builds the attendee screen as two tabs, joined and uncommitted, backed by
 * SingleMeetingMemberPagerAdapter. It observes the view model's online and offline counts to
 * rewrite the tab titles. It also passes local main data back to the view model together with this
 * Activity. start is the entry point from another Activity.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melvenix.android.util.ResourceUtils
import com.zennoria.meeting.app.R

class NoLiveAttendeeActivity : BaseAttendeeActivity() {

    override fun initView() {
        super.initView()
        val meeting_dialog_member_vp = findViewById<ViewPager>(R.id.meeting_dialog_member_vp)
        val meeting_dialog_member_tab = findViewById<TabLayout>(R.id.meeting_dialog_member_tab)

        meeting_dialog_member_vp.adapter = SingleMeetingMemberPagerAdapter(supportFragmentManager)
        // Tabs take the adapter's page titles first. The count observers below then overwrite them
        // at indexes 0 and 1, matching the adapter's online-then-offline order.
        meeting_dialog_member_tab.setupWithViewPager(meeting_dialog_member_vp, true)
        getViewModel().onlineCountLiveData.observeNonNull(this) {
            meeting_dialog_member_tab.getTabAt(0)?.text =
                ResourceUtils.formatString(R.string.meeting_attendee_joined, it)
        }
        getViewModel().offlineCountLiveData.observeNonNull(this) {
            meeting_dialog_member_tab.getTabAt(1)?.text =
                ResourceUtils.formatString(R.string.meeting_attendee_uncommitted, it)
        }
        getViewModel().localMainDataLiveData.observeNonNull(this) {
            getViewModel().handleLocalMainData(it, this)
        }
    }

    override fun getStubLayoutId(): Int = R.layout.meeting_vs_nolive_attendee

    override fun getTitleText(): Int = R.string.meeting_attendee


    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, NoLiveAttendeeActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
