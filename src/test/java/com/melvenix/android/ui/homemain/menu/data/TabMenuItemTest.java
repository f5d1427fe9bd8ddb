/*
 * Checks that initMenuType maps the built-in type name module to MODULE and an unknown name to
 * CUSTOM. One item is reused, so the second call must replace the kind the first call set.
 */
package com.melvenix.android.ui.homemain.menu.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TabMenuItemTest {

    @Test
    public void builtInTypeGetsItsKindAndOtherTypesAreCustom() {
        TabMenuItem item = new TabMenuItem();
        item.setType("module");
        item.initMenuType();
        assertEquals(MenuType.MODULE, item.menuType);

        item.setType("oppo-email");
        item.initMenuType();
        assertEquals(MenuType.CUSTOM, item.menuType);
    }
}
