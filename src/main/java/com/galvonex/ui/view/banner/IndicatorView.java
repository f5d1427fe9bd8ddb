/*
 * Draws count filled circles in a row, left to right, colouring the one at index selected. Banner
 * drives count and selection through the package-private setters. The view's size is derived from
 * count, radius and spacing, so a change of count asks for a new layout.
 */
package com.galvonex.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The dots under a {@link Banner}: one per page, the current one in the selected colour.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFFFFFFFF;
    private int count;
    private int selected;

    public IndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dots of 3 dp radius with 8 dp gaps between them, converted to pixels.
        radius = 3 * density;
        spacing = 8 * density;
    }

    public IndicatorView setNormalColor(int color) {
        normalColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
        return this;
    }

    void setCount(int count) {
        this.count = count;
        // A single page or none needs no dots, so the view is set to GONE.
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    void setSelected(int position) {
        selected = position;
        invalidate();
    }

    int getSelectedPosition() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For count 3 at density 2: radius 6 and spacing 16 give a width of 3 × 12 + 2 × 16 = 68
        // px plus padding. Math.max stops count 0 from producing a negative gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            // Each dot's centre steps one diameter plus one gap from the previous one.
            float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
