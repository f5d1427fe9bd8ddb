/*
 * Hooks a view holder gets when a drag picks it up and drops it.
 */
package com.galvonex.utils.helper;

public interface DraggableViewHolder {
    void onItemSelected();

    void onItemCleared();
}
