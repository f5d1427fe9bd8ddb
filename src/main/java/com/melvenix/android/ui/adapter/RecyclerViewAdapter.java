/*
 * Generic RecyclerView adapter: onCreateViewHolder delegates to ItemHolderFactory by view type,
 * and onBindViewHolder delegates to the BaseRecyclerItemHolder itself. View types come from each
 * ListItem's getItemType. A null item list means zero rows and view type 0; setItems does not
 * notify.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.itemView.ItemHolderFactory;
import com.melvenix.android.ui.model.ListItem;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {
    private List<ListItem> items;
    private Activity mActivity;
    private BaseRecyclerItemHolder.ItemListener itemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns BaseRecyclerItemHolder instances.
        bindItemHolder(((BaseRecyclerItemHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public RecyclerViewAdapter(Activity activity, BaseRecyclerItemHolder.ItemListener itemListener) {
        mActivity = activity;
        this.itemListener = itemListener;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public BaseRecyclerItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return ItemHolderFactory.create(mActivity, parent, viewType,itemListener);

    }

    public void bindItemHolder(BaseRecyclerItemHolder holder, int pos) {
        if (items != null) {
            // Hands the holder the whole list and the index rather than a single item.
            holder.bindData(items, pos);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Guarded for null like getItemCount, although no rows exist in that case.
        return items != null ? items.get(position).getItemType() : 0;
    }
}
