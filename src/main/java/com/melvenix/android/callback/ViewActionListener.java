/*
 * Callback that receives a view together with an action string.
 */
package com.melvenix.android.callback;

import android.view.View;

public interface ViewActionListener {
    void onViewAction(View view, String action);
}
