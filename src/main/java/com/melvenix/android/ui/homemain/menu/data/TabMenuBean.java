package com.melvenix.android.ui.homemain.menu.data;

import java.util.List;

/**
 * The answer of the menu permission request: whether the menu is open, whether it changed since
 * the cached copy, and the new items where it did.
 */
public class TabMenuBean {
    public boolean isOpen;
    public boolean isChanged;
    public List<TabMenuItem> menuItems;
}
