/*
 * Shows adapter items in a single horizontal row inside a scroll view, creating a fresh child for
 * every item each time the adapter reports a change. The adapter is watched through a data-set
 * observer that is moved from the old adapter to the new one in setAdapter. Each child gets its
 * own click handler carrying its position.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one scrolling row: one child view per adapter item, rebuilt when the adapter's
 * data changes. A tap on an item reaches the item click listener with its position.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Width WRAP_CONTENT lets the row grow wider than the scroll view so it can be scrolled.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both callbacks rebuild the row in full, so any adapter change shows up at once.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps an old adapter from rebuilding this row after it has been
        // replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Scrolls so that the item at the position shows. */
    public void setSelection(final int position) {
        // Posting defers the scroll until the pending layout has run, since child positions and
        // this view's width are unknown before that.
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < row.getChildCount()) {
                    View child = row.getChildAt(position);
                    // Scrolls so the child's right edge meets this view's right edge, for example
                    // a child ending at 500 in a 300-wide view gives scroll 200, and a child
                    // ending at 200 gives 0.
                    smoothScrollTo(Math.max(0, child.getRight() - getWidth()), 0);
                }
            }
        });
    }

    private void populate() {
        // All views are thrown away and rebuilt; no convertView is passed, so nothing is recycled.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, row);
            // Copied into a final local so that each click handler keeps its own position.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The parent argument is always null, and the id is read from the current
                        // adapter at the moment of the click.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
