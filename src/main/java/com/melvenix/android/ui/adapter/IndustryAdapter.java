/*
 * Shows each IndustryBean's name in a ListView row inflated from the platform's one-line list
 * item. The list is held by reference, so the owner edits it and then notifies.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.IndustryBean;

import java.util.List;

/**
 * The rows of the industry, type and scale chooser: one name a row, read from the list it shares
 * with its screen.
 */
public class IndustryAdapter extends BaseAdapter {

    private final List<IndustryBean> list;
    private final Context context;

    public IndustryAdapter(List<IndustryBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).name);
        return convertView;
    }
}
