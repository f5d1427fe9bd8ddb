/*
 * Contract for anything that can be told to reload its data.
 */
package com.melvenix.android.ui.fragment;

public interface FellowReloadable {

    void refreshData();
}
