package com.melvenix.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji image in text. The image gravity places it in the line: 0 on the baseline (the
 * span's own alignment), 1 at the top, 2 centred on the text.
 */
public class EmojiImageSpan extends ImageSpan {

    private int imageGravity;

    public EmojiImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public void setImageGravity(int imageGravity) {
        this.imageGravity = imageGravity;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        if (imageGravity == 0) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        float transY;
        if (imageGravity == 1) {
            transY = top;
        } else {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            transY = y + (fm.descent + fm.ascent) / 2f - height / 2f;
        }
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
