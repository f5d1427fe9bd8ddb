/*
 * Maps a selected index bar label to an adapter position.
 */
package com.galvonex.ui.side;

/**
 * 通过选定的字符得到recyclerView的position
 *
 */

public interface PositionProvider {
    int getPosition(int index, String label);
}
