/*
 * Feeds a pager with two pages, an empty page at position 0 and the main live page at position 1.
 * It keeps a reference to the main page. It refreshes that reference in instantiateItem, because
 * FragmentPagerAdapter can hand back a fragment the FragmentManager already holds instead of the
 * one built in the constructor.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class LivePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private LiveMainFragment mainFragment;

    LivePagerAdapter(FragmentManager fm) {
        super(fm);
        this.mainFragment = LiveMainFragment.newInstance();
        // Insertion order fixes the positions: 0 is the empty page and 1 is the main page.
        this.fragments.add(LiveEmptyFragment.newInstance());
        this.fragments.add(mainFragment);
    }

    LiveMainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass looks for an existing fragment with this position's tag first, so the
        // returned item may not be the instance created in the constructor.
        Object item = super.instantiateItem(container, position);
        if (item instanceof LiveMainFragment) {
            mainFragment = (LiveMainFragment) item;
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when no existing fragment is found; the position must be 0 or 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
