/*
 * Pages through groups of apps, one page per inner list. Each page shows its apps in a four-column
 * grid built with CommonAppAdapter. The inflated page view is itself the key object that the
 * ViewPager tracks. Because getItemPosition returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.alnedex.im.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.ui.adapter.viewholder.AppListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppListViewPager extends PagerAdapter {

    private Activity activity;
    /**
     * One inner list per page; setData copies the outer list's entries into this list, but the
     * inner lists are shared with the caller.
     */
    private List<List<CommonAppBean>> mData = new ArrayList<>();

    public AppListViewPager(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<List<CommonAppBean>> list) {
        // A null argument keeps the current pages; an empty list clears them.
        if (list == null) return;

        mData.clear();
        mData.addAll(list);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page view is returned from instantiateItem as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = View.inflate(activity, R.layout.app_list_item_layout, null);

        bindPage(position, new AppListViewHolder(itemView));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    private void bindPage(int i, AppListViewHolder holder) {
        List<CommonAppBean> beanList = mData.get(i);
        // Each instantiation gets a new grid and adapter; for example, 10 apps are laid out in
        // rows of 4, 4 and 2.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        CommonAppAdapter adapter = new CommonAppAdapter(this.activity);
        holder.recyclerView.setAdapter(adapter);
        adapter.setData(beanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages on
        // notifyDataSetChanged, so new data always shows.
        return POSITION_NONE;
    }
}
