/*
 * Item decoration that shares side margins and gaps across a grid so every cell gets the same
 * total horizontal inset. Positions before headerCount keep default offsets, cells in the first
 * row get topMargin, and every cell gets bottomMargin; the span count is re-read from the layout
 * manager when one is set.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.log.Logger2;

public class MyGridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = MyGridDividerItemDecoration.class.getSimpleName();



    private int spacing;
    private int sideMargin;
    private int bottomMargin;
    private int topMargin;
    private int spanCount;

    private int itemWidth;

    private int headerCount;

    private GridLayoutManager layoutManager;


    public MyGridDividerItemDecoration(int spacing, int sideMargin, int bottomMargin, int topMargin, int spanCount) {
        this.spacing = spacing;
        this.sideMargin = sideMargin;
        this.bottomMargin = bottomMargin;
        this.topMargin = topMargin;
        this.spanCount = spanCount;
        // Total horizontal inset per cell: e.g. sideMargin 10, spacing 8, spanCount 3 gives (20 +
        // 16) / 3 = 12; integer division drops any remainder.
        this.itemWidth = (sideMargin * 2 + (spacing * (spanCount - 1))) / spanCount;

    }

    /**
     *
     * @param headerCount 不包含头部 view 的位置偏移量
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Logger2.debug(TAG, "getItemOffsets: headerCount = "+headerCount);
        int position = parent.getChildAdapterPosition(view);
        // The adapter position is -1 while a view is being removed, so the layout position is used
        // instead.
        if(position < 0){
            position = parent.getChildLayoutPosition(view);
        }
        position = position - headerCount;
        if(position < 0){
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        if(layoutManager != null){
            spanCount = layoutManager.getSpanCount();
            itemWidth = computeItemWidth(spanCount);
        }

        if(position < spanCount){
            outRect.top = topMargin;
        }
        // With the numbers above, columns 0, 1 and 2 get left/right of 10/2, 6/6 and 2/10, so each
        // gap is 2 + 6 = 8 and each cell's insets add up to 12.
        outRect.left = sideMargin + position % spanCount * (spacing-itemWidth);
        outRect.right = itemWidth - outRect.left;
        outRect.bottom = bottomMargin;
    }


    private int computeItemWidth(int spanCount) {
        return (sideMargin * 2 + (spacing * (spanCount - 1))) / spanCount;
    }
}
