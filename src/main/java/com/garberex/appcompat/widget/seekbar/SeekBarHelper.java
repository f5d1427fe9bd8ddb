/*
 * Package-level colour and touch helpers for seek bar views.
 */
package com.garberex.appcompat.widget.seekbar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarHelper {

    /**
     * Black at alpha 12 of 255, the fallback colour resolveDefaultColor passes on.
     */
    static final int faintBlackColor = Color.argb(12, 0, 0, 0);
    static final int darkGrayColor = Color.parseColor("#4D4D4D");
    static final int whiteOverlayColor = Color.argb(76, 255, 255, 255);

    static int resolveColor(View view, ColorStateList csl, int defaultColor) {
        if (null == csl) {
            return defaultColor;
        } else {
            // Picks the colour for the view's current drawable state, falling back to the default
            // when no state matches.
            return csl.getColorForState(view.getDrawableState(), defaultColor);
        }
    }

    static int resolveDefaultColor(View view, ColorStateList colorStateList) {
        return resolveColor(view, colorStateList, faintBlackColor);
    }

    static boolean isTouchInside(MotionEvent motionEvent, View view) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Horizontally the touch must fall within the padded content; vertically anywhere in the
        // full height counts, edges included, so vertical padding is ignored.
        return x >= view.getPaddingLeft() && x <= view.getWidth() - view.getPaddingRight() && y >= 0 && y <= view.getHeight();
    }
}
