/*
 * Splits binding in two. A bind without payloads takes the full path, because RecyclerView's
 * three-argument bind falls through to the two-argument one. A bind that carries payloads goes to
 * the four-argument convert with the item at that position.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A one-layout adapter that hands a partial change's payloads to {@link #convert(ViewHolder, Object, int, List)}.
 */
public abstract class CommonPayloadsAdapter<T> extends CommonAdapter<T> {

    public CommonPayloadsAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            convert(holder, mDataList.get(position), position, payloads);
        }
    }

    /**
     * Without an override, the payloads are dropped and the row is bound in full.
     */
    protected void convert(ViewHolder holder, T t, int position, List<Object> payloads) {
        convert(holder, t, position);
    }
}
