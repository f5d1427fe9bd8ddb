package com.melvenix.android.ui.item;

import com.melvenix.android.ui.model.ListItem;

/**
 * Base of the rows of a list with several kinds of row; each kind names its own type.
 */
public abstract class BaseListItem implements ListItem {
}
