/*
 * Holds what one popup list row shows: icon, title, checkable and checked state, enabled state and
 * a badge number. Values are set in the constructor and read through getters by PopupListAdapter.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.graphics.drawable.Drawable;

public class PopupListItem {

    private int mIconId;
    private Drawable mIcon;
    private String mTitle;
    private boolean enabled;
    private boolean checkable;

    private boolean checked;
    /**
     * -1 is the no-badge value the adapter checks; the constructor always overwrites this default
     * with its badge argument.
     */
    private int badgeNumber = -1;

    /**
     * Constructor
     *
     * @param icon          icon
     * @param title         title
     * @param checkable     checkable
     * @param checked       checked
     * @param badge         badge
     * @param enabled       enabled
     */
    public PopupListItem(Drawable icon, String title, boolean checkable, boolean checked, int badge, boolean enabled) {
        this.mIcon = icon;
        this.mTitle = title;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = enabled;
        this.badgeNumber = badge;
    }

    public int getIconId() {
        return this.mIconId;
    }

    public Drawable getIcon() {
        return this.mIcon;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public boolean isEnable() {
        return this.enabled;
    }

    public boolean isCheckable() {
        return this.checkable;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public int getBadgeNumber() {
        return this.badgeNumber;
    }
}
