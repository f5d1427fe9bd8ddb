/*
 * Turns the multi-kind adapter into a one-kind adapter. The constructor registers a single row
 * kind that claims every item and inflates the layout id given. Each bind goes to the subclass's
 * convert.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A list adapter with one kind of row: one layout, bound by {@link #convert}.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        // This delegate gets view type 0, the first key. Delegates added later are checked before
        // it, so it handles only the items that no later delegate claims.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
