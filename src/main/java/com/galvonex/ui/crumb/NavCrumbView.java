/*
 * Shows breadcrumbs as a horizontal RecyclerView driven by a NavCrumbAdapter. setDataSource must
 * be called first: it installs a horizontal LinearLayoutManager and the adapter, and hooks the
 * adapter's position-based taps so they are turned into the matching item and passed to the
 * CrumbClickListener. Before that, setData and scrollToLast do nothing.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class NavCrumbView<T extends CrumbItem> extends RecyclerView {

    /**
     * Null until setDataSource is called.
     */
    private NavCrumbAdapter<T> adapter;
    private CrumbClickListener<T> clickListener;

    public NavCrumbView(Context context) {
        super(context);
    }

    public NavCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavCrumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface CrumbClickListener<T> {
        void onCrumbClick(T t, int index);
    }

    public void setOnCrumbItemClickListener(CrumbClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<T> data) {
        // Data given before setDataSource is dropped, not kept.
        if (adapter != null) {
            adapter.replaceData(data);
        }
    }

    public void scrollToLast() {
        if (adapter == null) return;
        // The last index is taken now, and is -1 for an empty list; posting defers the scroll
        // until after pending layout so newly set items are in place.
        final int lastPos = adapter.getItemCount() - 1;
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(lastPos);
            }
        });
    }

    public void setDataSource(NavCrumbAdapter<T> adapter) {
        this.adapter = adapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        // Replaces any item listener previously set on this adapter.
        adapter.setItemClickListener(new NavCrumbAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder holder) {
                // Reads the adapter's current list at tap time; null items and a missing
                // CrumbClickListener are skipped.
                List<T> crumbItems = NavCrumbView.this.adapter.getDataList();
                if (!ResourceUtils.isCollectionEmpty(crumbItems)) {

                    T crumbItem = crumbItems.get(position);

                    if (crumbItem != null && clickListener != null) {
                        clickListener.onCrumbClick(crumbItem,position);
                    }
                }
            }
        });
    }
}
