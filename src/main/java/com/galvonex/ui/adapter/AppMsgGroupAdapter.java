/*
 * Lays out each app of a shared list as a centered, single-line text cell and highlights the one
 * whose app id equals the selected id. The screen owns the list and the selection.
 * setSelectedAppId stores the id and triggers a redraw, so every visible cell rechecks its colours
 * in getView. A recycled view is reused whenever it is a TextView.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.AppMsgGroup;

import java.util.List;

/**
 * The apps whose messages can filter the app message search, one cell each; the app filtered by
 * is marked.
 */
public class AppMsgGroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppMsgGroup> groups;
    /**
     * Compared with each group's app id in getView; null matches no cell.
     */
    private String selectedAppId;

    /** The list is kept by reference; the screen refills it and notifies. */
    public AppMsgGroupAdapter(Context context, List<AppMsgGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** null marks none. */
    public void setSelectedAppId(String appId) {
        selectedAppId = appId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10dp converted to pixels, so at density 2.0 each side gets 20px of padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        AppMsgGroup group = groups.get(position);
        cell.setText(group.getAppName());
        // equals is called on the selected id, so a group whose app id is null simply stays
        // unmarked.
        boolean selected = selectedAppId != null && selectedAppId.equals(group.getAppid());
        // Both branches set a colour because a reused cell may still carry the previous row's
        // highlight.
        cell.setTextColor(selected ? 0xFF3CBAFF : 0xFF1F2329);
        cell.setBackgroundColor(selected ? 0xFFE8F6FF : Color.TRANSPARENT);
        return cell;
    }
}
