package com.melvenix.android.ui.homemain.menu.data;

/**
 * One tab of the home screen, as the menu file lists it: its key, type, names, icons and, for a
 * light-app tab, the app id. menuType is worked out from the type after parsing.
 */
public class TabMenuItem {

    private String key;
    private String type;
    private String name;
    private String nameEn;
    private String iconNormal;
    private String iconFocus;
    private String appId;
    private boolean preload;
    public boolean selected;
    public boolean visible = true;
    public transient MenuType menuType = MenuType.CUSTOM;

    /** Sets menuType from the item's type. */
    public void initMenuType() {
        menuType = MenuType.of(type);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconFocus() {
        return iconFocus;
    }

    public void setIconFocus(String iconFocus) {
        this.iconFocus = iconFocus;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isPreload() {
        return preload;
    }
}
