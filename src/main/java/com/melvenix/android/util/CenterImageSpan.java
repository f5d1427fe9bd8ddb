/*
 * Draws the drawable itself, moving the canvas so the image's middle meets the middle of the
 * font's ascent-to-descent band.
 */
package com.melvenix.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span whose drawable is centred vertically on the text of its line.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline 100, ascent -40, descent 10, image 20 high: 100 - 15 - 10 = 75, so the image
        // spans 75 to 95, centred at 85 like the text.
        float transY = y + (fm.descent + fm.ascent) / 2f - drawable.getBounds().height() / 2f;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
