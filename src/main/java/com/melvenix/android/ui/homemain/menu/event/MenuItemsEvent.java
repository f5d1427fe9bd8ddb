package com.melvenix.android.ui.homemain.menu.event;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

/**
 * Carries a new list of home tabs.
 */
public class MenuItemsEvent {
    public List<TabMenuItem> items;

    public MenuItemsEvent(List<TabMenuItem> items) {
        this.items = items;
    }
}
