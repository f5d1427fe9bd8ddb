/*
 * Centres a compound drawable together with its text inside a text view. onLayout takes a snapshot
 * of the four compound drawables and sets the gravity so the content is packed against the
 * drawable's side. onDraw then shifts the canvas by half the space left over, so the packed group
 * ends up in the middle. onDraw reads the array that onLayout stores, so a layout pass has to come
 * before the first draw.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义底部弹出框内容TextView，使得其中的图标和文字居中显示。
 *
 */
public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * Written in onLayout and read in onDraw; it is null until the first layout.
     */
    private Drawable[] compoundDrawables;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        compoundDrawables = getCompoundDrawables();
        // Indexes follow getCompoundDrawables: 0 left, 1 top, 2 right, 3 bottom. A left or right
        // drawable takes priority over a top or bottom one.
        if (compoundDrawables[0] != null || compoundDrawables[2] != null) {
            setGravity(Gravity.CENTER_VERTICAL | (compoundDrawables[0] != null ? Gravity.START : Gravity.END));
        } else if (compoundDrawables[1] != null || compoundDrawables[3] != null) {
            setGravity(Gravity.CENTER_HORIZONTAL | (compoundDrawables[1] != null ? Gravity.TOP : Gravity.BOTTOM));
        }
        // Gravity is set before super.onLayout so this layout pass already uses it.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();
        if (compoundDrawables[0] != null) {
            // The width comes from the drawable's intrinsic width, not from bounds set elsewhere.
            int drawableWidth = compoundDrawables[0].getIntrinsicWidth();
            float bodyWidth;
            if (TextUtils.isEmpty(getText())) {
                bodyWidth = drawableWidth;
            } else {
                bodyWidth = drawableWidth + drawablePadding + getPaint().measureText(getText().toString());
            }
            // Content is packed at the start, so it moves right by half the free width. For
            // example, a 300 px view with a 20 px icon, 8 px padding and 72 px of text gives a
            // body of 100 and a shift of (300-100)/2 = 100.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        } else if (compoundDrawables[2] != null) {
            int drawableWidth = compoundDrawables[2].getIntrinsicWidth();
            float bodyWidth;
            if (TextUtils.isEmpty(getText())) {
                bodyWidth = drawableWidth;
            } else {
                bodyWidth = drawableWidth + drawablePadding + getPaint().measureText(getText().toString());
            }
            // Content is packed at the end, so the shift is negative and moves it left. With the
            // same numbers, (100-300)/2 = -100.
            canvas.translate((bodyWidth - getWidth()) / 2, 0);
        } else if (compoundDrawables[1] != null) {
            int drawableHeight = compoundDrawables[1].getIntrinsicHeight();
            float bodyHeight;
            if (TextUtils.isEmpty(getText())) {
                bodyHeight = drawableHeight;
            } else {
                Paint.FontMetrics metrics = getPaint().getFontMetrics();
                // Ascent is negative, so descent minus ascent is the full line height. For
                // example, ascent -30.2 and descent 7.9 give 38.1, which is rounded up to 39.
                float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
                bodyHeight = drawableHeight + drawablePadding + textHeight;
            }
            // Works like the horizontal case: content packed at the top moves down by half the
            // free height.
            canvas.translate(0, (getHeight() - bodyHeight) / 2);
        } else if (compoundDrawables[3] != null) {
            int drawableHeight = compoundDrawables[3].getIntrinsicHeight();
            float bodyHeight;
            if (TextUtils.isEmpty(getText())) {
                bodyHeight = drawableHeight;
            } else {
                Paint.FontMetrics metrics = getPaint().getFontMetrics();
                float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
                bodyHeight = drawableHeight + drawablePadding + textHeight;
            }
            // Content packed at the bottom moves up by half the free height.
            canvas.translate(0, (bodyHeight - getHeight()) / 2);
        }
        super.onDraw(canvas);
    }
}
