/*
 * Outer pager with one page per emotion package; each page holds an inner EmotionAdapter pager and
 * a horizontal row of indicator dots. bindPackage slices a package's emotions into fixed-size
 * pages, links page selection to the indicator, and forwards preview and click events to this
 * adapter's listeners. When hasHeader is true, position 0 becomes a recent-emoji page fed by
 * LiveData from RecentEmojiManager, and package positions shift by one. That page is observed
 * while it exists and released in destroyItem.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.data.set.EmotionDataSet;
import com.melvenix.android.ui.view.emotion.EmotionPage;
import com.melvenix.android.ui.view.emotion.PreViewListener;
import com.melvenix.android.ui.view.emotion.ItemClickCallback;
import com.melvenix.android.ui.viewholder.EmotionPagerHolder;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.im.recentemoji.RecentEmojiManager;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackageAdapter extends PagerAdapter {

    /**
     * Page sizes used by bindPackage: 8 items for types 1 to 3, and 21 for type 0.
     */
    private final int smallPageSize = 8;
    private final int largePageSize = 21;

    private Context mContext;
    private List<EmotionDataSet> mDataList = new ArrayList<>();
    private ItemClickCallback itemClickListener;
    private PreViewListener preViewListener;
    private boolean hasHeader;
    /**
     * Obtained once in the constructor, for the user id current at that moment.
     */
    private LiveData<List<EmotionPage>> recentEmojis;
    private RecentObserver recentObserver;

    public EmotionPackageAdapter(Context context) {
        this.mContext = context;
        recentEmojis = RecentEmojiManager.getInstance().getRecentEmojis(Me.get().userId);
    }

    @Override
    public int getCount() {
        // The header takes one extra position ahead of the packages.
        return mDataList.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.emotion_packet_item_layout, null);
        EmotionPagerHolder holder = new EmotionPagerHolder(view);
        if (hasHeader) {
            if (position == 0) {
                observeRecent(holder);
            } else {
                // Subtracts the header slot, so position 1 maps to package 0.
                bindPackage(position - 1, holder);
            }
        } else {
            bindPackage(position, holder);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only the header page registers an observer, so removing that page detaches it and stops
        // it binding into a view that is no longer shown.
        if (hasHeader && position == 0) {
            unobserveRecent();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged, so pages are rebuilt rather than kept.
        return POSITION_NONE;
    }

    private void observeRecent(EmotionPagerHolder holder) {
        // Only one observer is tracked at a time. The cast requires mContext to be a
        // LifecycleOwner, otherwise it throws ClassCastException, and LiveData stops delivering
        // once that owner is destroyed.
        recentObserver = new RecentObserver(holder);
        recentEmojis.observe((LifecycleOwner) mContext, recentObserver);
    }

    private void unobserveRecent() {
        if (recentObserver != null) {
            recentEmojis.removeObserver(recentObserver);
            recentObserver = null;
        }
    }

    private void bindPackage(int index, EmotionPagerHolder holder) {
        EmotionAdapter adapter = new EmotionAdapter(mContext);
        EmotionDataSet dataSet = mDataList.get(index);
        // Split the emotions into pages: 21 per page for type 0, 8 per page for types 1 to 3
        int pageCount = 0;
        List<EmotionPage> list = new ArrayList<>();
        switch (dataSet.getType()) {
            case 0:
                // Example: 50 emotions give ceil(50/21) = 3 pages. The first two are [0,21) and
                // [21,42). Since 3*21 = 63 exceeds 50, the last is [42, 42 + 50%21) = [42,50). An
                // exact multiple such as 42 never takes the short branch.
                pageCount = (int) Math.ceil(1f * dataSet.getEmotions().size() / largePageSize);
                for (int i = 0; i < pageCount; i++) {
                    EmotionPage data = new EmotionPage();
                    if ((i + 1) * largePageSize > dataSet.getEmotions().size()) {
                        // Pages are subList views of the package's emotion list, not copies.
                        data.setEmotionItems(dataSet.getEmotions().subList(i * largePageSize,
                                largePageSize * i + dataSet.getEmotions()
                                        .size() % largePageSize));
                    } else {
                        data.setEmotionItems(dataSet.getEmotions()
                                .subList(i * largePageSize, (i + 1) * largePageSize));
                    }
                    data.setDataSet(dataSet);
                    list.add(data);
                }
                break;
            case 1:
            case 2:
            case 3:
                // Same slicing with 8 per page: 20 emotions give [0,8), [8,16) and, since 24
                // exceeds 20, [16, 16 + 20%8) = [16,20).
                pageCount = (int) Math.ceil(1f * dataSet.getEmotions().size() / smallPageSize);
                for (int i = 0; i < pageCount; i++) {
                    EmotionPage data = new EmotionPage();
                    if ((i + 1) * smallPageSize > dataSet.getEmotions().size()) {
                        data.setEmotionItems(dataSet.getEmotions().subList(i * smallPageSize,
                                smallPageSize * i + dataSet.getEmotions()
                                        .size() % smallPageSize));
                    } else {
                        data.setEmotionItems(dataSet.getEmotions()
                                .subList(i * smallPageSize, (i + 1) * smallPageSize));
                    }
                    data.setDataSet(dataSet);
                    list.add(data);
                }
                break;

        }
        adapter.setDataList(list);
        holder.getEmojiViewPager().setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                false);
        holder.getIndicatorList().setLayoutManager(llm);
        final EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
        // pageCount stays 0 for any other type, leaving both the inner pager and the indicator
        // empty.
        indicatorAdapter.setCount(pageCount);
        holder.getIndicatorList().setAdapter(indicatorAdapter);
        holder.getEmojiViewPager()
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The whole indicator is rebound on each page change, so the previously
                        // selected dot returns to normal.
                        indicatorAdapter.setSelectedPosition(position);
                        indicatorAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        adapter.setPreViewListener(new PreViewListener() {
            @Override
            public void onPreViewChanged(boolean scrollEnabled) {
                // Passes the preview flag straight to setNoScroll on the inner pager, then
                // notifies this adapter's listener if one is set.
                holder.getEmojiViewPager().setNoScroll(scrollEnabled);
                if (preViewListener != null) {
                    preViewListener.onPreViewChanged(scrollEnabled);
                }
            }
        });
        // The click listener is copied into the inner adapter at bind time, so it must be set here
        // before pages are instantiated.
        adapter.setItemClickListener(itemClickListener);
    }


    /**
     * Keeps the header page's holder and rebuilds its inner pager each time the recent list
     * changes.
     */
    class RecentObserver implements Observer<List<EmotionPage>> {

        private EmotionPagerHolder holder;

        @Override
        public void onChanged(List<EmotionPage> pages) {
            bindEmojis(pages);
        }

        RecentObserver(EmotionPagerHolder holder) {
            this.holder = holder;
        }

        public void bindEmojis(List<EmotionPage> pages) {
            EmotionAdapter adapter = new EmotionAdapter(mContext);
            LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                    false);
            final EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
            // The recent page always shows one indicator dot, however many pages the list holds.
            indicatorAdapter.setCount(1);

            holder.getIndicatorList().setLayoutManager(llm);
            holder.getIndicatorList().setAdapter(indicatorAdapter);
            adapter.setDataList(pages);
            // A new EmotionAdapter is installed on every change. No preview listener is set on it,
            // so preview events from the recent page do not reach this adapter's listener.
            holder.getEmojiViewPager().setAdapter(adapter);
            adapter.setItemClickListener(itemClickListener);

        }
    }

}
