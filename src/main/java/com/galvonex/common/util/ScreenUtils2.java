/*
 * Reads display size and density from the system resources, and hides or shows the status bar
 * through the window's fullscreen flag.
 */
package com.galvonex.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtils2 {

    private ScreenUtils2() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the status bar again; in landscape it stays hidden. */
    public static void showStatusBar(Activity activity, boolean portrait) {
        if (portrait) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Resets every system UI flag, including ones set by ScreenUtils.setImmersive or
            // setStatusBarLightMode.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            hideStatusBar(activity);
        }
    }
}
