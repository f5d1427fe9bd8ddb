/*
 * Feeds a ViewPager a list of ready-made page views: a page's view is added to the pager when the
 * pager asks for it and removed when the pager drops it, and the view itself serves as the page's
 * key.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	public List<View> pageViews;

	public MyPagerAdapter(Activity act, List<View> viewList) {
		// The caller's list is held by reference, so later changes to it show up after
		// notifyDataSetChanged.
		pageViews = viewList;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		// Returning the view itself is what lets isViewFromObject match pages by identity.
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
		// removes and re-adds them all.
		return POSITION_NONE;
	}
}
