/*
 * Lets an adapter receive the from and to adapter positions of each drag step.
 */
package com.galvonex.utils.helper;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
