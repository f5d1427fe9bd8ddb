/*
 * Callback reporting an item removed from, or inserted at, a list position.
 */
package com.galvonex.mediapicker.listener;

public interface ItemChangeListener {
    void onItemRemoved(int position, Object item);

    void onItemInserted(int position, Object item);
}
