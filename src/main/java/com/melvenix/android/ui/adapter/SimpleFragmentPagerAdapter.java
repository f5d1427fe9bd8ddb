/*
 * Base for fragment pagers with a fixed page count set at construction. Subclasses supply each
 * page's fragment and title through createFragment and createPageTitle. It uses the activity's
 * support FragmentManager.
 */
package com.melvenix.android.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private int mCount;
    private FragmentActivity fragmentActivity;

    public SimpleFragmentPagerAdapter(FragmentActivity activity, int mCount) {
        super(activity.getSupportFragmentManager());
        fragmentActivity = activity;
        this.mCount = mCount;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * FragmentPagerAdapter calls getItem, and so this method, only when no fragment for the
     * position is attached yet, so it should return a new instance.
     */
    public abstract Fragment createFragment(final int position);

    @Override
    public CharSequence getPageTitle(int position) {
        return createPageTitle(position);
    }

    public abstract CharSequence createPageTitle(final int position);
}
