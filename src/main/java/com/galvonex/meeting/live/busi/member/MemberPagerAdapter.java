/*
 * Supplies a two-page pager: the online-members fragment at position 0 and the invited-members
 * fragment at position 1. Both are created once in the constructor, and getItem returns those same
 * instances every time it is called.
 */
package com.galvonex.meeting.live.busi.member;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.live.LiveResources;

import java.util.ArrayList;
import java.util.List;

class MemberPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    MemberPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(OnlineFragment.newInstance());
        fragments.add(InvitedFragment.newInstance());
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Any position other than 0 gets the invited title, which matches the second fragment.
        if (position == 0) {
            title = ResourceUtils.getString(LiveResources.LiveStrings.meeting_online_now);
        } else {
            title = ResourceUtils.getString(LiveResources.LiveStrings.meeting_online_invited);
        }
        return title;
    }
}
