package com.garberex.appcompat.util;

import android.widget.TextView;

/**
 * Styles that widgets give their views.
 */
public final class ViewStyleUtil {

    private ViewStyleUtil() {
    }

    /** A clickable action text stands out from the text around it in a medium weight. */
    public static void applyActionStyle(TextView view) {
        TextFontUtils.setTextBold(view, true);
    }
}
