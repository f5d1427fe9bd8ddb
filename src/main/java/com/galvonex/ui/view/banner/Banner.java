/*
 * Wraps a horizontal RecyclerView whose PagerSnapHelper snaps each swipe to one page, and keeps an
 * optional IndicatorView in step with it. The dot count follows the adapter through a data
 * observer registered on the current adapter. The selected dot follows the first fully visible
 * page once scrolling stops. setIndicator and setAdapter may be called in either order, since each
 * ends by syncing the count.
 */
package com.galvonex.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of pages (the workbench's ads) swiped one at a time, with an {@link IndicatorView} of
 * dots showing which page is in view.
 */
public class Banner extends FrameLayout {

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private IndicatorView indicator;
    private RecyclerView.Adapter<?> adapter;

    /**
     * Re-reads the item count on full-change, range-insert and range-remove notices.
     */
    private final RecyclerView.AdapterDataObserver countObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicatorCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateIndicatorCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateIndicatorCount();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Waits for the idle state so the dot moves once per settled page rather than
                // during the fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && indicator != null) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // NO_POSITION comes back when no page is fully shown, for example when pages
                    // are wider than the banner; the dot then keeps its last value.
                    if (position != RecyclerView.NO_POSITION) {
                        indicator.setSelected(position);
                    }
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the dots at the bottom centre of the banner. */
    public void setIndicator(IndicatorView indicatorView) {
        // Removes the previous indicator view so only one set of dots is attached.
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = indicatorView;
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        addView(indicatorView, params);
        updateIndicatorCount();
    }

    public void setAdapter(RecyclerView.Adapter<?> newAdapter) {
        // Unregisters from the old adapter first, so its later changes no longer touch this
        // banner's dots.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(countObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(countObserver);
        }
        pager.setAdapter(adapter);
        updateIndicatorCount();
    }

    private void updateIndicatorCount() {
        if (indicator == null) {
            return;
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        indicator.setCount(count);
        // A selection beyond the new count, for example dot 4 after the list shrinks to 3 items,
        // falls back to the first dot.
        if (indicator.getSelectedPosition() >= count) {
            indicator.setSelected(0);
        }
    }
}
