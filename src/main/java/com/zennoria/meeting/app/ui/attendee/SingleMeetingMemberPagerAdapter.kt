/*
 * Supplies the two attendee pages in fixed order, online at position 0 and offline at position 1.
 * Both fragments are created once when the adapter is built, and the same instances are returned
 * afterwards.
 */
package com.zennoria.meeting.app.ui.attendee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melvenix.android.util.ResourceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment

class SingleMeetingMemberPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = mutableListOf()

    init {
        fragments.add(SingleOnlineAttendeeFragment.newInstance())
        fragments.add(SingleOfflineAttendeeFragment.newInstance())
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Every position besides 0 maps to the uncommitted title; with two pages, that is position 1.
     */
    override fun getPageTitle(position: Int): CharSequence =
        if (position == 0) {
            ResourceUtils.getString(R.string.meeting_attendee_joined)
        } else {
            ResourceUtils.getString(R.string.meeting_attendee_uncommitted)
        }
}
