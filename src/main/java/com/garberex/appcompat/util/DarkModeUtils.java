/*
 * Static helpers for night-mode detection, the force-dark opt-out and capping a color's lightness.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class DarkModeUtils {

    public static boolean isNightMode(Context context) {
        // Masking uiMode keeps only the night bits, so other UI mode flags do not affect the test.
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    public static void setForceDarkAllowed(View view, boolean allowed) {
        // setForceDarkAllowed exists only from API 29, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allowed);
        }
    }

    public static int limitLightness(int baseColor, float lightness) {
        float HSL[] = new float[3];
        ColorUtils.colorToHSL(baseColor, HSL);
        // Lightness drops only when above both limits: lightness 0.9 with a 0.6 cap gives bound
        // 0.6, so it becomes 0.6; lightness 0.4 gives bound 0.6 and the color is returned
        // unchanged.
        float upperBound = Math.max(lightness, 1f - HSL[2]);
        if (upperBound < HSL[2]) {
            HSL[2] = upperBound;
            return ColorUtils.HSLToColor(HSL);
        }
        return baseColor;
    }
}
