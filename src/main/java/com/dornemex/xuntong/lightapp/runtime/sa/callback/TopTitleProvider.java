/*
 * Shows a top menu built from ShowTopMenuData items, reporting the chosen item through a
 * ShowTopMenu.MenuItemCallback, and hides that menu again on request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ShowTopMenu;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

public interface TopTitleProvider {
    void showTopMenu(List<ShowTopMenuData.Item> menuItems, ShowTopMenu.MenuItemCallback callback);

    void hideTopMenu();
}
