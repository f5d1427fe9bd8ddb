/*
 * Reads the display size in pixels from the context's resources, and uses the width to give a view
 * a fixed aspect ratio.
 */
package com.galvonex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Gives the view the screen's width and a height of width * heightRatio / widthRatio. */
    public static void fitWidthByRatio(Context context, View view, int heightRatio, int widthRatio) {
        // A widthRatio of 0 would divide by zero, so the view is left unchanged.
        if (view == null || widthRatio == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = getScreenWidth(context);
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width * heightRatio / widthRatio);
        } else {
            // Only the height changes here. A positive width already in the params is the base;
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the screen width.
            // Example: width 600 with ratio 9:16 gives 5400 / 16 = 337, since integer division
            // truncates.
            params.height = (params.width > 0 ? params.width : width) * heightRatio / widthRatio;
        }
        view.setLayoutParams(params);
    }
}
