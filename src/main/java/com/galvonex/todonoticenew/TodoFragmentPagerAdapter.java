package com.galvonex.todonoticenew;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 描述: FragmentPager Adapter
 */

public class TodoFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<TodoNoticeFragment> mFragments;

    TodoFragmentPagerAdapter(FragmentManager fm, ArrayList<TodoNoticeFragment> fragments) {
        super(fm);

        fragmentManager = fm;

        // The caller's list is copied, so later changes to it do not alter getCount or which
        // fragment an index returns.
        mFragments = new ArrayList<>();
        mFragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public TodoNoticeFragment getFragmentAt(int index) {
        return mFragments.get(index);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }
}
