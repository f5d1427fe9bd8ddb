package com.galvonex.common.ui.decoration.sticky;

/**
 * Names the group of each adapter position; null means the row belongs to no group (no header).
 */
public interface StickyHeaderAdapter {
    String getGroupName(int position);
}
