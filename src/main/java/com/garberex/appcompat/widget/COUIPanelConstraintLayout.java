package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The content of a bottom panel: its children, a button bar at the bottom and the divider line
 * above that bar. The panel is never taller than the screen.
 */
public class COUIPanelConstraintLayout extends ConstraintLayout {

    private final int maxHeight;

    public COUIPanelConstraintLayout(Context context) {
        this(context, null);
    }

    public COUIPanelConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPanelConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The panel's button bar: its child that is a COUIButtonBarLayout, or null. */
    public COUIButtonBarLayout getBtnBarLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof COUIButtonBarLayout) {
                return (COUIButtonBarLayout) getChildAt(i);
            }
        }
        return null;
    }

    /** The child just before the button bar, which draws the line above it, or null. */
    public View getDivider() {
        View bar = getBtnBarLayout();
        int index = bar == null ? -1 : indexOfChild(bar);
        return index > 0 ? getChildAt(index - 1) : null;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /** Whether the panel is as tall as it may get. */
    public boolean getLayoutAtMaxHeight() {
        return getMeasuredHeight() >= maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || size > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
