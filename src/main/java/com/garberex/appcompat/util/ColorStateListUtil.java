package com.garberex.appcompat.util;

import android.content.res.ColorStateList;

/**
 * Colour state lists of the COUI widgets.
 */
public class ColorStateListUtil {

    private ColorStateListUtil() {
    }

    /** One colour while enabled, the other while disabled. */
    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabledColor, enabledColor});
    }
}
