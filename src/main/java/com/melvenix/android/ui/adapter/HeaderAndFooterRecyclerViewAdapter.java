/*
 * Wraps an inner RecyclerView adapter, putting its own header views before the inner items and
 * footer views after them. Position p is therefore header p, or inner item p minus the header
 * count, or a footer. Headers and footers get view types from two reserved negative ranges, so
 * onCreateViewHolder can turn a type back into the stored view; every other type goes to the inner
 * adapter unchanged. An observer registered on the inner adapter re-posts its change events at
 * positions shifted by the header count.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before its items and footer views after
 * them. Changes of the inner adapter are passed on at their shifted positions.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type MIN_VALUE plus i, and footer i gets MIN_VALUE/2 plus i. The inner
     * adapter's view types must stay outside these ranges, or its rows would be taken for headers
     * or footers.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private RecyclerView.Adapter innerAdapter;

    /**
     * Range events are offset by the header count: with two headers, an insert at inner position 0
     * is reported at position 2. Moves fall back to a full refresh.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter() {
    }

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    /**
     * The old inner adapter is unregistered first so its later changes no longer reach this
     * wrapper. Null is accepted and leaves only headers and footers.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * Each header or footer change refreshes the whole list, because all later positions shift.
     */
    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        headerViews.remove(header);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        footerViews.remove(footer);
        notifyDataSetChanged();
    }

    /**
     * Returns only the first header, or null when there is none.
     */
    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    private int getInnerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // Footers follow all headers and inner items: with 1 header, 5 inner items and 2 footers,
        // positions 6 and 7 are footers.
        return position >= headerViews.size() + getInnerCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getInnerCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Example: the header at position 1 gets type MIN_VALUE + 1.
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // Uses the footer's index among footers. In the example above, position 7 is footer 1
            // and gets type MIN_VALUE/2 + 1.
            return TYPE_FOOTER_BASE + position - headerViews.size() - getInnerCount();
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses the type encoding to find the stored view; a type in neither range belongs to
        // the inner adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are used as given, so only inner rows are bound, at their
        // unshifted inner position.
        if (!isHeader(position) && !isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            // A view can have only one parent, so it is removed from any current parent before the
            // holder wraps it; otherwise RecyclerView could not add it.
            super(detach(itemView));
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
