/*
 * Each cell gets room for the divider below it and, outside the last column, to its right. onDraw
 * then paints the drawable into those gaps from the child's bounds and margins. Both take their
 * sizes from size(), so the offsets and the painted strips agree.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider to the right of and below each cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * A drawable with no intrinsic size reports -1, which becomes 1 pixel; with no divider at all,
     * the offsets are 0 and nothing is drawn.
     */
    private int size(boolean width) {
        if (mDivider == null) {
            return 0;
        }
        int size = width ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
        return Math.max(size, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            // The bottom strip reaches one divider width past the child's right edge, so it covers
            // the corner where it meets the right strip.
            mDivider.setBounds(child.getLeft(), top, child.getRight() + size(true), top + size(false));
            mDivider.draw(c);
            int left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, child.getTop(), left + size(true), child.getBottom());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // The last column comes from the adapter position and assumes each item takes one span:
        // with 3 spans, positions 2, 5 and 8 get no right offset. A layout manager that is not a
        // grid counts as one span, so no item gets a right offset.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : size(true), size(false));
    }
}
