package com.melvenix.android.util;

import android.view.View;

import com.galvonex.common.util.DeviceUtils;

/**
 * Meizu phones draw a "smart bar" (their navigation bar) under each window. Screens that do not
 * want it hide it; on other phones the system bars stay as they are.
 */
public class SmartBarUtils {

    public static void hide(View decorView) {
        if (decorView == null || !DeviceUtils.isMeizu()) {
            return;
        }
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
