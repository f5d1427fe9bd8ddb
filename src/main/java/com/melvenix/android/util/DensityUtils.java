/*
 * Each conversion scales by the metrics' density, or by scaledDensity for sp so the user's font
 * size counts, and adds 0.5 before the int cast so positive results round to the nearest pixel.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels with the context's display metrics, and reads the screen size
 * in pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28 pixels; a negative input rounds toward zero
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
