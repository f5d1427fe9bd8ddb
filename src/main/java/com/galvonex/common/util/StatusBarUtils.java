package com.galvonex.common.util;

/**
 * The status bar's height in pixels.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
