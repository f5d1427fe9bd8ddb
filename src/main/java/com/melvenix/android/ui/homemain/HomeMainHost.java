package com.melvenix.android.ui.homemain;

/**
 * Marks the activity that hosts the home screen: its tabs, their pages and the side drawer.
 */
public interface HomeMainHost {
}
