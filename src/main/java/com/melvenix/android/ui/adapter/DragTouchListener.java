/*
 * Callbacks for dragging a RecyclerView row, moving an item between two positions, and dismissing
 * one.
 */
package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface DragTouchListener {
    void onDragStart(RecyclerView.ViewHolder holder);

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
