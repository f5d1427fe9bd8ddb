/*
 * Base holder for list rows: adapters call bindData with the whole list and a position, and
 * ItemListener gives empty click callbacks for subclasses to override.
 */
package com.melvenix.android.ui.itemView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.model.ListItem;

import java.util.List;

public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        // This runs inside the super call, before the subclass constructor body. Fields set in
        // bindViews must not have initializers, and fields the subclass constructor sets are still
        // null at this point.
        bindViews(itemView);
    }

    public abstract void bindViews(View view);

    public abstract void bindData(List<ListItem> datas, int pos);

    public abstract static class ItemListener {
        public void onItemClick(View view, int pos) {
        }

        public void onItemLongClick(View view, int pos) {
        }
    }

}
