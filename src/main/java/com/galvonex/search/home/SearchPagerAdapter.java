/*
 * Serves the shared SearchTabInfo array to the pager, which takes count, titles and fragments from
 * it by position; pages never detach their fragments.
 */
package com.galvonex.search.home;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<SearchTabInfo> pageInfos;

    public SearchPagerAdapter(FragmentManager fm, SparseArray<SearchTabInfo> infos) {
        super(fm);
        this.pageInfos = infos;
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // get by key and valueAt by index agree because keys equal positions 0 to n-1.
        return pageInfos.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        return pageInfos.valueAt(position).fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

}
