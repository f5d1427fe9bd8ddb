/*
 * Callback for item clicks, with either the item alone or the item and its index.
 */
package com.galvonex.pin.listener;

public interface ItemClickListener<T> {

    void onItemClick(T data);
    void onItemClickWithPosition(T data, int idx);

}
