package com.galvonex.ecosystem.ui.common;

/**
 * Told when a row of the link-space lists is tapped or its check changes.
 */
public interface ItemListener<T> {
    void onItemClick(int position, T item, boolean selected);

    void onCheckChanged(int position, T item, boolean checked);
}
