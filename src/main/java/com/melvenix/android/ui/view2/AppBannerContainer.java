/*
 * Builds a banner header inside a host view from an auto-scrolling pager, an image adapter and a
 * dot indicator, and hands item binding, clicks and removals to subclass hooks. bindView must run
 * before the other calls have any effect. setItems then shows or hides the header and turns on
 * timed scrolling only when there are two or more items. The lifecycle methods pause and resume
 * that scrolling.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.adapter.MyAutoPagerAdapter;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import java.util.List;

public abstract class AppBannerContainer<T> {

    private NaviIndicatorView indicatorView;
    private View headerView;
    private AutoScrollViewPager bannerPager;
    private MyAutoPagerAdapter pagerAdapter;
    /**
     * Records whether setItems allowed scrolling, so onResume restarts it only for lists with more
     * than one item.
     */
    private boolean autoScrollEnabled = false;
    private int height;
    private Context context;

    public AppBannerContainer(Context context){
        this.context = context;
    }

    public void bindView(View hostView){
        headerView = hostView.findViewById(R.id.app_local_header);
         height = ResourceUtils.getScaledDimen(context);

        ResourceUtils.setViewSize(headerView, 0, height);
        bannerPager = (AutoScrollViewPager) hostView.findViewById(R.id.vPager);
        // Sets 3000 ms between pages, with the timed page change run at a duration factor of 3.
        bannerPager.setInterval(3000);
        bannerPager.setAutoScrollDurationFactor(3);

        indicatorView = (NaviIndicatorView) hostView.findViewById(R.id.animation_indicator_view);
        pagerAdapter = new MyAutoPagerAdapter<T>(R.layout.auto_pager_app_item) {
            @Override
            public void bindItem(T item, ImageView mainImageView, View layoutView) {
                AppBannerContainer.this.bindItem(item, mainImageView, layoutView);
            }

            @Override
            public void onItemClick(T item, int pos) {
                onItemClicked(item);
            }

            @Override
            public void onItemRemoved(T item, int pos) {
                // After the removal, the remaining count decides what happens. None hides the
                // header and stops scrolling, one stops scrolling, and then the indicator dots are
                // reset to the new count before the subclass hook runs.
                pagerAdapter.remove(pos);
                int size = pagerAdapter.getCount();
                if (size <= 0) {
                    bannerPager.stopAutoScroll();
                    if(headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else if (pagerAdapter.getCount() <= 1)
                    bannerPager.stopAutoScroll();
                indicatorView.setCirclesCounts(size);
                AppBannerContainer.this.onItemRemoved(item,pos);
            }
        };
        pagerAdapter.setItemHeight(height);
        bannerPager.setAdapter(pagerAdapter);
        indicatorView.setContentView(bannerPager);

        indicatorView.setCircleRadius(context.getResources().getDimensionPixelSize(R.dimen.tab_bottom_line));
        indicatorView.setCircleStoken(context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz2));// 实心处与空心处之间的距离
        indicatorView.setBottomMargin(context.getResources().getDimensionPixelSize(R.dimen.common_margin_dz2));// 底部margin
        indicatorView.setCircleNormalColor(context.getResources().getColor(R.color.btn_light_disable_login));// 默认空心处颜色
        indicatorView.setCircleSelectedColor(context.getResources().getColor(android.R.color.white));
    }

    public void onPause(){
        if (bannerPager != null) bannerPager.stopAutoScroll();
    }

    public void onResume(){
        // Before bindView, bannerPager is null, so this method and onPause do nothing.
        if (bannerPager != null && autoScrollEnabled) bannerPager.startAutoScroll();
    }

    public void onDestroy(){
        if (bannerPager != null) bannerPager.stopAutoScroll();
    }

    public void setItems(List<T> items){
        // A null or empty list only hides the header; the adapter keeps whatever data it already
        // had.
        if (items == null || items.isEmpty()) {
            if(headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            return;
        }
        if(headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        if (indicatorView != null) indicatorView.setCirclesCounts(items.size());
        if (bannerPager != null) {
            // A single banner does not rotate, so the timer is stopped and onResume will not
            // restart it.
            if (items.size() <= 1) {
                autoScrollEnabled = false;
                bannerPager.stopAutoScroll();
            } else {
                autoScrollEnabled = true;
                bannerPager.startAutoScroll();
            }
        }
        if (pagerAdapter != null) {
            // The data reaches the adapter after the indicator and timer are set up, and
            // notifyDataSetChanged makes the pager rebuild its pages.
            pagerAdapter.setData(items);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public abstract void onItemClicked(T item);
    public abstract void onItemRemoved(T item,int pos);
    public abstract void bindItem(T item, ImageView mainImageView, View layoutView);
    
}
