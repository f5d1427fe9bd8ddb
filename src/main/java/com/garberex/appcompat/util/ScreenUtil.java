package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's size as the panels need it.
 */
public class ScreenUtil {

    /** Screens at least this wide, in dp, count as large (tablets and unfolded phones). */
    private static final int LARGE_SCREEN_WIDTH_DP = 600;

    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= LARGE_SCREEN_WIDTH_DP;
    }
}
