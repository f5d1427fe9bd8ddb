package com.melvenix.android.ui.homemain;

import android.app.Activity;

import com.melvenix.android.base.BaseFragmentActivity;

/**
 * Lays the home screen out again for the current fold state, e.g. when the app comes back to the
 * foreground after the phone was folded or unfolded meanwhile.
 */
public class HomeFoldHelper {

    public static void refreshLayout(Activity activity, boolean force) {
        if (activity instanceof BaseFragmentActivity && (force || !activity.isFinishing())) {
            ((BaseFragmentActivity) activity).onUIRotationChanged();
        }
    }
}
