/*
 * A list adapter that shows each title from one array and, below it, an optional summary from a
 * second array at the same index. Each row is inflated from a fixed layout, and the summary view
 * is hidden when that index has no text. Extra padding and minimum height are then added to the
 * first and last rows, based on the row count and the two rounding flags. getCount() both sizes
 * the list and picks the padding case, and the summaries array may be shorter than the titles.
 */
package com.garberex.appcompat.widget;

import coui.appcompat.res.AppResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SummaryItemAdapter extends BaseAdapter {
    /**
     * Layout inflated for every row; it must contain both android.R.id.text1 and the summary_text2
     * view.
     */
    private static final int itemLayout = AppResourceIds.layout.coui_alert_dialog_summary_item;

    private Context mContext;
    private CharSequence[] mItems;
    /**
     * May be null or shorter than mItems; getSummary returns null for any position past its end.
     */
    private CharSequence[] summaries;

    /**
     * When both flags are false, the first row also gets extra top padding, not only the last row
     * extra bottom padding.
     */
    private boolean topRounded;
    private boolean bottomRounded;

    public SummaryItemAdapter(Context context, boolean topRounded, boolean bottomRounded, CharSequence[] items, CharSequence[] summaries) {
        this.topRounded = topRounded;
        this.bottomRounded = bottomRounded;

        this.mContext = context;
        this.mItems = items;
        this.summaries = summaries;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds can report true.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so applyItemPadding
        // always starts from the layout's own padding and the offsets never build up on a reused
        // row.
        View item = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
        TextView title = item.findViewById(android.R.id.text1);
        TextView summary = item.findViewById(AppResourceIds.id.summary_text2);
        CharSequence itemTitle = getTitle(position);
        CharSequence itemSummary = getSummary(position);
        title.setText(itemTitle);

        // isEmpty treats both null and zero-length as empty; GONE removes the summary from layout
        // so the title row does not reserve its space.
        if (TextUtils.isEmpty(itemSummary)) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setVisibility(View.VISIBLE);
            summary.setText(itemSummary);
        }
        applyItemPadding(position, item);
        return item;
    }

    private void applyItemPadding(int position, View item) {
        // Offset added both to padding and to the minimum height, so the row grows rather than
        // squeezing its content.
        int dp56_add = mContext.getResources().getDimensionPixelSize(AppResourceIds.dimen.alert_dialog_item_padding_offset);
        int top = item.getPaddingTop();
        int left = item.getPaddingLeft();
        int bottom = item.getPaddingBottom();
        int right = item.getPaddingRight();
        // Example with three rows and both flags false: row 0 gets top + offset, row 2 gets bottom
        // + offset, and row 1 is unchanged. If either flag is true, only row 2 changes.
        if (getCount() > 1) {
            if (position == getCount() - 1) {
                item.setPadding(left, top, right, bottom + dp56_add);
                item.setMinimumHeight(item.getMinimumHeight() + dp56_add);
            } else if (topRounded == false && bottomRounded == false) {
                if (position == 0) {
                    item.setPadding(left, top + dp56_add, right, bottom);
                    item.setMinimumHeight(item.getMinimumHeight() + dp56_add);
                } else {
                    item.setPadding(left, top, right, bottom);
                }
            }
        } else if (getCount() == 1) {
            // A single row is both first and last, so unrounded it gets the offset on both sides
            // and twice the offset in height.
            if (topRounded == false && bottomRounded == false) {
            item.setPadding(left, top + dp56_add, right, bottom + dp56_add);
            item.setMinimumHeight(item.getMinimumHeight() + 2 * dp56_add);
            } else {
                item.setPadding(left, top, right, bottom + dp56_add);
                item.setMinimumHeight(item.getMinimumHeight() + dp56_add);
            }
        }
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // A null array gives zero rows, so no padding branch runs at all.
        return mItems == null ? 0 : mItems.length;
    }

    /**
     * Get the title text of the item at the specified position
     * associated with this Adapter.
     *
     * @param position Position index.
     * @return The item title.
     */
    public CharSequence getTitle(int position) {
        // Only null is guarded; a position past the end of mItems throws.
        return mItems == null ? null : mItems[position];
    }

    /**
     * Get the summary text of the item at the specified position
     * associated with this Adapter.
     *
     * @param position Position index.
     * @return The item summary.
     */
    public CharSequence getSummary(int position) {
        if (summaries == null) {
            return null;
        }
        // Missing summaries become null here, which getView turns into a hidden summary view.
        if (position >= summaries.length) {
            return null;
        }
        return summaries[position];
    }
}
