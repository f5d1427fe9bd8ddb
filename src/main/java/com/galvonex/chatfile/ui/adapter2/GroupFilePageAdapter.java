/*
 * Pager adapter over a fixed copy of the group-file tab fragments passed to the constructor.
 * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild
 * every page.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;

import java.util.ArrayList;

public class GroupFilePageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<BaseGroupFileFragment> mFragments;

    public GroupFilePageAdapter(FragmentManager fm, ArrayList<BaseGroupFileFragment> datas) {
        super(fm);
        this.fragmentManager = fm;
        mFragments = new ArrayList<>();
        mFragments.addAll(datas);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * A negative position gives null; a position at or past the count throws from ArrayList.get.
     */
    public BaseGroupFileFragment getFragment(int position) {
        if (position < 0) {
            return null;
        }
        return mFragments.get(position);
    }

    /**
     * After this, getCount returns 0, so the pager sees no pages.
     */
    public void onRelease() {
        if(mFragments != null) {
            mFragments.clear();
        }
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面，保留已创建的fragment
    }
}
