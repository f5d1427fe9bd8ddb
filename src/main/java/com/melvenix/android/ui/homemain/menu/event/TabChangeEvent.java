package com.melvenix.android.ui.homemain.menu.event;

/**
 * Asks the home screen to re-check its tabs.
 */
public class TabChangeEvent {
}
