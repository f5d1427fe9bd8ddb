package com.melvenix.android.ui.view;

/**
 * A screen that runs an action through its presenter: it shows the action's error, and hears when
 * the action is done.
 */
public interface ActionView {
    void showActionError(String msg);

    void onActionDone();
}
