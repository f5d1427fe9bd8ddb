package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner pager: each item is shown in the given layout (its image and its close button)
 * at the height set by the owner. Tapping a page reports the item; its close button takes the
 * page out and reports that.
 */
public abstract class MyAutoPagerAdapter<T> extends PagerAdapter {

    private final int layoutRes;
    private final List<T> items = new ArrayList<>();
    private int itemHeight;

    public MyAutoPagerAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public abstract void bindItem(T item, ImageView mainImageView, View layoutView);

    public abstract void onItemClick(T item, int pos);

    public abstract void onItemRemoved(T item, int pos);

    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void remove(int pos) {
        if (pos >= 0 && pos < items.size()) {
            items.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a change, so a removed item's page does not linger.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final T item = items.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        if (itemHeight > 0) {
            page.getLayoutParams().height = itemHeight;
        }
        ImageView image = page.findViewById(R.id.iv_banner);
        View close = page.findViewById(R.id.iv_banner_close);
        bindItem(item, image, close);
        page.setOnClickListener(v -> onItemClick(item, position));
        close.setOnClickListener(v -> onItemRemoved(item, position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
