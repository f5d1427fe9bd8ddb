package com.melvenix.android.ui.adapter;

import android.widget.AbsListView;

/**
 * Moves a list so that the row at a position shows at its top, e.g. when the message tab is tapped
 * again (back to the top) or twice (on to the next unread chat).
 */
public class ListPositionHelper {

    public static void setPosition(AbsListView listView, int position) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        int count = listView.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        listView.setSelection(Math.max(0, Math.min(position, count - 1)));
    }
}
