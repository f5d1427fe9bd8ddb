/*
 * Both methods act only on views whose layout params are MarginLayoutParams. For a null view or
 * other params, getMargin returns 0 and setMargin does nothing. A side outside 0 to 3 falls to the
 * default branch and reads or sets the bottom margin.
 */
package com.garberex.appcompat.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reads and sets one margin of a view: side 0 left, 1 top, 2 right, 3 bottom.
 */
public class ViewMarginUtil {

    public static final int MARGIN_LEFT = 0;
    public static final int MARGIN_TOP = 1;
    public static final int MARGIN_RIGHT = 2;
    public static final int MARGIN_BOTTOM = 3;

    private ViewMarginUtil() {
    }

    public static int getMargin(View view, int side) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (side) {
            case MARGIN_LEFT:
                return lp.leftMargin;
            case MARGIN_TOP:
                return lp.topMargin;
            case MARGIN_RIGHT:
                return lp.rightMargin;
            default:
                return lp.bottomMargin;
        }
    }

    public static void setMargin(View view, int margin, int side) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (side) {
            case MARGIN_LEFT:
                lp.leftMargin = margin;
                break;
            case MARGIN_TOP:
                lp.topMargin = margin;
                break;
            case MARGIN_RIGHT:
                lp.rightMargin = margin;
                break;
            default:
                lp.bottomMargin = margin;
                break;
        }
        // Setting the params back requests a new layout, so the changed margin takes effect;
        // changing the fields alone would not.
        view.setLayoutParams(lp);
    }
}
