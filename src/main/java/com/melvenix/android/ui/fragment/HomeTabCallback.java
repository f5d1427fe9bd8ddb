package com.melvenix.android.ui.fragment;

/**
 * What the home screen's tab pages may ask of the screen that holds the tab bar.
 */
public interface HomeTabCallback {

    /** Shows the line above the tab bar. */
    void showTabDivider();
}
