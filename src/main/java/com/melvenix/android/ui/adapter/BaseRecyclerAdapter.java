/*
 * Base for RecyclerView adapters that show a list of T with an optional header view before the
 * data. Subclasses create and bind the data rows, and this class maps adapter positions to data
 * indices. The header gets view type 0 and data rows get type 1. The header spans the full width
 * in grid and staggered layouts. With a header, adapter position 0 is the header and adapter
 * position n shows data index n-1.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener itemClickListener;
    protected List<T> data = new ArrayList<>();
    private View mHeaderView;

    /**
     * A null header is ignored. A non-null header notifies an insert at position 0, even when it
     * replaces an earlier header.
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Stores the list by reference and redraws every row.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is type 1; with one, only position 0 is type 0.
        // onCreateViewHolder and onBindViewHolder both treat type 0 as the header.
        if (mHeaderView == null) return 1;
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == 0) return new Holder(mHeaderView);
        return createItemViewHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            return;
        }
        // The data index comes from the holder's layout position, not the position argument, minus
        // one when there is a header. For example, layout position 3 with a header binds data
        // index 2.
        final int dataPosition = getDataPosition(holder);
        final T item = data.get(dataPosition);
        bindItemViewHolder(holder, dataPosition, item);
        // When no ItemClickListener is set, any click listener that bindItemViewHolder installed
        // on the row stays in place.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every span of the grid, for example 4 of 4, and each data
                    // row takes one span.
                    return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Whatever view is at layout position 0 is made full span, whether or not it is the
        // header.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T data);


    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mHeaderView != null) {
            position = position - 1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // A header adds one row to the data count.
        if (mHeaderView == null) {
            return data.size();
        } else {
            return data.size() + 1;
        }
    }

    public interface ItemClickListener<T> {
        void onItemClick(int position, T object);
    }
}
