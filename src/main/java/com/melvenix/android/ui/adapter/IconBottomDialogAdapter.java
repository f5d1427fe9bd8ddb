/*
 * Builds each dialog row in code: a horizontal LinearLayout holding a 24dp ImageView followed by a
 * 16sp TextView, with all pixel sizes derived from the screen density. Each item is a pair whose
 * first value is set as the image resource and whose second is set as the text resource. getView
 * finds the two views by child index, so any change to how rows are built must keep the icon first
 * and the label second.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of IconBottomDialog: each pair is an icon (drawable id) and its label (string id).
 */
public class IconBottomDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();

    public IconBottomDialogAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Pair<Integer, Integer>> data) {
        // Null becomes an empty list. The given list is kept by reference and nothing is notified,
        // so the owner calls notifyDataSetChanged after setting it.
        mData = data == null ? new ArrayList<Pair<Integer, Integer>>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Pair<Integer, Integer> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a row this adapter built; any other view type would
        // fail this cast.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // At density 3.0, the minimum height is 156 px, the side padding 48 px, the icon 72 px
            // square and the gap before the label 36 px.
            row.setMinimumHeight((int) (52 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            ImageView icon = new ImageView(mContext);
            row.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView label = new TextView(mContext);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            label.setPadding((int) (12 * density), 0, 0, 0);
            row.addView(label);
        }
        Pair<Integer, Integer> item = getItem(position);
        ((ImageView) row.getChildAt(0)).setImageResource(item.first);
        ((TextView) row.getChildAt(1)).setText(item.second);
        return row;
    }
}
