/*
 * Flows its children into rows. onMeasure walks the visible children, adds each one's margined
 * width to the current row, opens a new row when the next child would pass the width limit, and
 * then sums the row heights. onLayout repeats the same walk to place each child. Both passes must
 * agree on where rows break, so both skip GONE children, count margins the same way and apply
 * limitMaxWidth. Children carry MarginLayoutParams, which the generate and check overrides
 * enforce.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row where the next child would not fit.
 * {@link #setLimitMeasureMaxWidth} caps the width the rows may take (the quick reactions under a
 * chat bubble keep within the bubble); children's margins count as their spacing.
 */
public class FlowLayout1 extends ViewGroup {

    /**
     * Cap on the total width in pixels, padding included; -1 means no cap.
     */
    private int limitMaxWidth = -1;

    public FlowLayout1(Context context) {
        super(context);
    }

    public FlowLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The widest the rows may be, in pixels; a negative value lifts the limit. */
    public void setLimitMeasureMaxWidth(int maxWidth) {
        // Relayouts only on a real change, so setting the same width again costs nothing.
        if (limitMaxWidth != maxWidth) {
            limitMaxWidth = maxWidth;
            requestLayout();
        }
    }

    private int rowWidthLimit(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED spec gives no size, so rows may grow without bound unless limitMaxWidth
        // is set.
        int limit = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        if (limitMaxWidth >= 0) {
            limit = Math.min(limit, limitMaxWidth);
        }
        // The limit applies to the whole view, so padding is subtracted to get the room left for
        // children.
        return limit - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxRowWidth = rowWidthLimit(widthMeasureSpec);
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The rowWidth > 0 check keeps at least one child per row, so a child wider than the
            // limit gets a row of its own instead of an empty row before it. With a 300 px limit
            // and three children 120 px wide, the third would make 360, so it starts a second row
            // and the height is two rows.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Closes the last row, which the loop never flushes.
        widest = Math.max(widest, rowWidth);
        height += rowHeight;
        int width = widest + getPaddingLeft() + getPaddingRight();
        // Padding is added back before the cap, so the cap covers padding just as it does in
        // rowWidthLimit.
        if (limitMaxWidth >= 0) {
            width = Math.min(width, limitMaxWidth);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        if (limitMaxWidth >= 0) {
            // Mirrors rowWidthLimit: the right edge for children is the cap minus the right
            // padding, so rows break where onMeasure broke them.
            maxRight = Math.min(maxRight, limitMaxWidth - getPaddingRight());
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure: x > left padding means the row already holds a child.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Margins offset the child inside its slot, and the full slot width, margins included,
            // advances x.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
