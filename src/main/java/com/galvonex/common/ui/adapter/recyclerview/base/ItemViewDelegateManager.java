/*
 * Stores each delegate under the number of delegates added before it. It picks the delegate for an
 * item by asking them newest first, and binds a holder through the delegate under the holder's
 * view type.
 */
package com.galvonex.common.ui.adapter.recyclerview.base;

import androidx.collection.SparseArrayCompat;

import java.util.List;

/**
 * Keeps the row kinds of an adapter under their view types.
 */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        // Going newest first lets a later delegate take items an earlier catch-all would claim.
        // With a match-all at 0 and a header delegate at 1, header items get 1 and all others get
        // 0.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, item, position);
    }

    public void convert(ViewHolder holder, T item, int position, List<Object> payloads) {
        ItemViewDelegate<T> delegate = delegates.get(holder.getItemViewType());
        // Only delegates that take payloads see them; all others get a full bind.
        if (delegate instanceof PayloadItemViewDelegate) {
            ((PayloadItemViewDelegate<T>) delegate).convert(holder, item, position, payloads);
        } else {
            delegate.convert(holder, item, position);
        }
    }
}
