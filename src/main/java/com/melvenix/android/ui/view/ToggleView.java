package com.melvenix.android.ui.view;

/**
 * A screen whose presenter switches it on or off, as the share screen does once it has content.
 */
public interface ToggleView {
    void setToggled(boolean toggled);
}
