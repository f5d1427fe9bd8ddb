/*
 * Pixel sizes are worked out once in the constructor from dp values. Mode and number live in
 * fields that onMeasure and onDraw read, and each setter requests both a new layout and a redraw,
 * because the width depends on both values. getRedDotWidth, getRedDotHeight and drawRedDot take
 * mode and number as arguments, so a host view can size and draw a mark without using this view's
 * fields.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The red mark on an icon or a menu item. Point mode 0 shows nothing, 1 a small dot and 2 a
 * pill with a number in it (99+ above 99). It draws itself as a view, and draws into another
 * view's canvas through {@link #drawRedDot}.
 */
public class COUIHintRedDot extends View {

    public static final int MODE_NONE = 0;
    public static final int MODE_DOT = 1;
    public static final int MODE_NUMBER = 2;

    private static final int MAX_NUMBER = 99;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int numberHeight;
    private final int numberPadding;
    private int pointMode = MODE_NONE;
    private int pointNumber;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, null, 0, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dotSize = dp(6);
        numberHeight = dp(16);
        numberPadding = dp(5);
        bgPaint.setColor(Color.parseColor("#FFFA3E3E"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, 6 dp gives 16.5 + 0.5 = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String numberText(int number) {
        // Example: 5 gives "5", 99 gives "99", 150 gives "99+".
        return number > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(number);
    }

    public void setPointMode(int mode) {
        pointMode = mode;
        requestLayout();
        invalidate();
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointNumber(int number) {
        pointNumber = number;
        requestLayout();
        invalidate();
    }

    public int getPointNumber() {
        return pointNumber;
    }

    public int getRedDotWidth(int mode, int number) {
        if (mode == MODE_DOT) {
            return dotSize;
        }
        if (mode == MODE_NUMBER) {
            int text = (int) Math.ceil(textPaint.measureText(numberText(number)));
            // The pill is never narrower than it is tall, so a single digit gives a circle, and
            // longer text adds numberPadding on each side. Example at density 2.75: height 44 px,
            // padding 14 px, text 20 px wide gives max(44, 48) = 48.
            return Math.max(numberHeight, text + 2 * numberPadding);
        }
        return 0;
    }

    public int getRedDotHeight(int mode) {
        if (mode == MODE_DOT) {
            return dotSize;
        }
        return mode == MODE_NUMBER ? numberHeight : 0;
    }

    public void drawRedDot(Canvas canvas, int mode, int number, RectF bounds) {
        if (mode == MODE_NONE || bounds == null) {
            return;
        }
        RectF rect = bounds;
        // Using half the height as the corner radius turns a square into a circle and a wider rect
        // into a pill.
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (mode == MODE_NUMBER) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
            // vertical middle on the rect's centre.
            float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(numberText(number), rect.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted: the size is only what mode and number
        // need, 0 by 0 in MODE_NONE.
        setMeasuredDimension(getRedDotWidth(pointMode, pointNumber), getRedDotHeight(pointMode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRedDot(canvas, pointMode, pointNumber, new RectF(0, 0, getWidth(), getHeight()));
    }
}
