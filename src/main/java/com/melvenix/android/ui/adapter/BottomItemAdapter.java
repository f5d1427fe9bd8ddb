/*
 * Supplies ListView rows from a list of strings that it holds by reference, building each row in
 * code as a plain TextView rather than inflating a layout. The row count is read from that list on
 * every call, so the owner's edits show once it calls notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a list dialog: one centred line of text per item. It shows the dialog's own list,
 * so the dialog notifies it after changing that list.
 */
public class BottomItemAdapter extends BaseAdapter {

    private static final int ROW_DP = 52;

    private final Context context;
    /**
     * Not copied, so the caller and this adapter see the same list. A null list gives a count of
     * zero, so no row is requested and getItem is never reached for it.
     */
    private final List<String> items;

    public BottomItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // A recycled row is reused as it is and keeps the size, gravity and text style it was
        // given when first built; only its text is replaced below.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            // Converts 52dp to pixels, and the cast truncates: density 2.0 gives 104 px, 1.5 gives
            // 78 px, and 1.33 gives 69.16, cut to 69 px.
            int height = (int) (ROW_DP * context.getResources().getDisplayMetrics().density);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(0xFF222222);
        }
        row.setText(getItem(position));
        return row;
    }
}
