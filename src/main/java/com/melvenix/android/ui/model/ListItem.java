package com.melvenix.android.ui.model;

/**
 * A row of a list with several kinds of row; its type picks the view holder that shows it.
 */
public interface ListItem {
    int getItemType();
}
