package com.garberex.appcompat.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextFontUtils {

    public static final float[] FONT_SCALES = new float[]{0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f};

    /**
     * Levels below 2 leave the size untouched; levels above the table length are clamped to 6. The
     * size is first divided back to its unscaled value and rounded. For example, 22 px at scale
     * 1.1 gives 20; level 2 then returns 20 × 1.1 = 22.
     */
    public static float roundToScale(float textSize, float fontScale, int mLevel) {

        float result;
        if (mLevel < 2) {
            return textSize;
        }

        if (mLevel > FONT_SCALES.length) {
            mLevel = FONT_SCALES.length;
        }

        float rounded = (Math.round(textSize / fontScale));
        if (mLevel == 2) {
            if (fontScale < FONT_SCALES[2]) {
                result = rounded * FONT_SCALES[1];
            } else {
                result = rounded * FONT_SCALES[2];
            }
        } else if (mLevel == 3) {
            if (fontScale < FONT_SCALES[2]) {
                result = rounded * FONT_SCALES[1];
            } else if (fontScale < FONT_SCALES[4]) {
                result = rounded * FONT_SCALES[2];
            } else {
                result = rounded * FONT_SCALES[3];
            }
        } else if (fontScale > FONT_SCALES[mLevel - 1]) {
            result = rounded * FONT_SCALES[mLevel - 1];
        } else {
            result = rounded * fontScale;
        }
        return result;
    }

    /**
     * Apply or remove the fake-bold for the given TextView
     * Below OS version 12 fake bold is used; otherwise the medium typeface is set.
     * @param bold Whether to apply the fake bold change, if no fake bold, will remove it.
     * @param view Which you want to change text weight
     */
    public static void setTextBold(TextView view, boolean bold) {
        if (view != null) {
            // Below OS version 12, bold is simulated on the paint; otherwise the medium family is
            // swapped in. The typeface branch resets to DEFAULT, so any custom typeface is lost.
            if (OsVersionUtils.getOsVersion() < 12) {
                view.getPaint().setFakeBoldText(bold);
            } else {
                String medium = "sans-serif-medium";
                view.setTypeface(bold ? Typeface.create(medium, Typeface.NORMAL) : Typeface.DEFAULT);
            }
        }
    }

    /**
     * Apply or remove the fake-bold for the given paint
     * Below OS version 12 fake bold is used; otherwise the medium typeface is set.
     * @param bold Whether to apply the fake bold change, if no fake bold, will remove it.
     * @param paint Which you want to change text weight
     */
    public static void setPaintBold(Paint paint, boolean bold) {
        if (paint != null) {
            if (OsVersionUtils.getOsVersion() < 12) {
                paint.setFakeBoldText(bold);
            } else {
                String medium = "sans-serif-medium";
                paint.setTypeface(bold ? Typeface.create(medium, Typeface.NORMAL) : Typeface.DEFAULT);
            }
        }
    }

    public static void setTextScaleLevel(TextView view, int scaleLevel) {
        float desiredTextSize = roundToScale(view.getTextSize(), view.getResources().getConfiguration().fontScale, scaleLevel);
        // roundToScale returns pixels, so the unit must be PX to avoid scaling twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredTextSize);
    }
}
