/*
 * Completes RecyclerViewCursorAdapter's view holder creation by passing every viewType to one
 * abstract method. A subclass supplies createItemViewHolder along with the cursor binding and
 * change hooks.
 */
package com.galvonex.common.ui.adapter.cursor;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A cursor adapter whose rows are all made by createItemViewHolder. */
public abstract class SampleRecyclerCursorAdapter extends RecyclerViewCursorAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed on unchanged, and this class keeps the default getItemViewType.
        return createItemViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
}
