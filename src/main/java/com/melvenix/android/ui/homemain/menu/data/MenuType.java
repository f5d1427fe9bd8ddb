package com.melvenix.android.ui.homemain.menu.data;

/**
 * The kinds of home tab. Each built-in kind has a static key, which is also the key of its module
 * and of its fragment; a CUSTOM tab is a light app with its own key.
 */
public enum MenuType {
    MESSAGE("message"),
    CONTACTS("contacts"),
    WORKBENCH("workbench"),
    APPLICATION("application"),
    FEED("feed"),
    ME("me"),
    WORKFLOW("workflow"),
    SCHEDULE("schedule"),
    KNOWLEDGE("knowledge"),
    ECOSYSTEM("ecosystem"),
    CLOUDDISK("clouddisk"),
    MODULE("module"),
    CUSTOM("custom");

    private final String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }

    /** The kind whose static key is the given type; CUSTOM for any other. */
    public static MenuType of(String type) {
        for (MenuType menuType : values()) {
            if (menuType.staticKey.equals(type)) {
                return menuType;
            }
        }
        return CUSTOM;
    }
}
