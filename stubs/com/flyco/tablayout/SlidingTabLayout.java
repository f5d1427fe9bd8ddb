/* Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs that follow a ViewPager. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.Arrays;

public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        // Unlike the library, this stub does not check that titles is non-empty or that it matches
        // the adapter's page count; an empty array just gives no tabs.
        setTitles(Arrays.asList(titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SlidingTabLayout.super.setCurrentTab(position);
            }
        });
        super.setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        if (viewPager != null) viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        super.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (viewPager != null) viewPager.setCurrentItem(position);
                if (listener != null) listener.onTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                if (listener != null) listener.onTabReselect(position);
            }
        });
    }
}
