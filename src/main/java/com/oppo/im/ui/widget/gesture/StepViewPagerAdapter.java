/*
 * Supplies a fixed array of fragments to a ViewPager, one page per element, and reports zero pages
 * when built without an array. Both destroyItem overrides are empty, so the base class never
 * detaches a page that scrolls out of range, and each fragment keeps its view and state.
 */
package com.oppo.im.ui.widget.gesture;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StepViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] mFragments;

    public StepViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public StepViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Only reached when getCount is above zero, which means the array is set.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    /**
     * 重写销毁页面代码
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
