/*
 * Keeps a vertical LinearLayout in step with a BaseAdapter. Every setter and every observer
 * callback calls layoutItems. layoutItems discards all views and rebuilds horizontal rows of
 * column equal-width cells from adapter.getView, with spacing as margins and the last row padded
 * with empty cells. setAdapter and recycle manage the single observer registration.
 */
package com.melvenix.android.ui.view2;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays an adapter's items out in rows of a fixed number of columns inside a vertical
 * LinearLayout, and lays them out again whenever the adapter's data changes. Each item's tag
 * holds its position, and a tap on it goes to the click listener.
 */
public class AttachmentGridHelper {
    private final LinearLayout container;
    private BaseAdapter adapter;
    /**
     * Kept at least 1 by setColumn, so i % column in layoutItems never divides by zero.
     */
    private int column = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private View.OnClickListener onClickListener;

    /**
     * Both callbacks rebuild the whole grid.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public AttachmentGridHelper(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public void setColumn(int column) {
        this.column = Math.max(1, column);
        layoutItems();
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        layoutItems();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        layoutItems();
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is unregistered, so its changes no longer rebuild this grid and the
        // observer is never registered twice.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A null adapter leaves the container empty.
        layoutItems();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        layoutItems();
    }

    /** Stops following the adapter and empties the grid. */
    public void recycle() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        // Empties the grid even when no adapter was set.
        container.removeAllViews();
    }

    private void layoutItems() {
        // Every pass starts from an empty container. Since getView gets a null convertView, each
        // item view is created anew.
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts every column items: with column 3, rows start at items 0, 3 and 6.
            if (i % column == 0) {
                row = new LinearLayout(container.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Vertical spacing goes only between rows, never above the first row.
                rowParams.topMargin = i == 0 ? 0 : verticalSpacing;
                container.addView(row, rowParams);
            }
            View item = adapter.getView(i, null, row);
            // The tag holds the position, so the one shared listener can tell which item was
            // tapped.
            item.setTag(i);
            item.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // Horizontal spacing goes only between cells, never before the first cell in a row.
            params.leftMargin = i % column == 0 ? 0 : horizontalSpacing;
            row.addView(item, params);
        }
        // The last row keeps its cells the width of a full row's cells.
        int rest = adapter.getCount() % column;
        // Example: 7 items in 3 columns leave rest 1, so the last row gets 2 empty cells. When
        // rest is 0 nothing is added, and row is null when the adapter is empty.
        if (row != null && rest != 0) {
            for (int i = rest; i < column; i++) {
                // Height 0 with weight 1 takes one column's share of width without showing
                // anything.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0, 1);
                params.leftMargin = horizontalSpacing;
                row.addView(new View(container.getContext()), params);
            }
        }
    }
}
