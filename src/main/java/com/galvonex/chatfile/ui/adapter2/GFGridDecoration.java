/*
 * Adds gaps between the cells of a RecyclerView grid by filling each item's offset rect in
 * getItemOffsets. isGridVertical reads the layout manager's orientation. isLastRaw and
 * isLastColumn use the adapter position, span count and item count to drop the gap at the far
 * edge. Gaps start at dip2px(5) horizontally and 0 vertically until setSpacing replaces them.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.AppContext;

public class GFGridDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be non-zero, since every position test divides by it with the modulo operator.
     */
    private int mSpanCount;
    private int mHorizonSpan;
    private int mVerticalSpan;
    private int mOrientation;


    public GFGridDecoration(int spanCount) {
        this.mSpanCount = spanCount;

        setSpacing(DensityUtils.dip2px(AppContext.getApplication(),5),0);

        mOrientation = OrientationHelper.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int total = 0;
        if (adapter != null) {
            total = adapter.getItemCount();
        } else {
            // With no adapter, outRect is left untouched, so this decoration adds no offset.
            return;
        }

        //最左边的item不需要计算水平间距
        int horizonSpan = position % mSpanCount == 0 ? 0 : mHorizonSpan;
        // This gap is zero for the last slot of each span group: with span 3, positions 2, 5 and 8
        // get no bottom gap in a horizontal grid.
        int verticalSpan = (position + 1) % mSpanCount == 0 ? 0 : mVerticalSpan;

        if (isGridVertical(parent)) {
            //如果是vertical方向滑动，设置左边和底部的间距
            if (!isLastRaw(parent, position, this.mSpanCount, total)) {// 如果不是最后一行，必须要设置左边距和底边距
                outRect.set(horizonSpan, 0, 0, mVerticalSpan);
            } else {// 如果是最后一行，则不需要绘制底边
                outRect.set(horizonSpan, 0, 0, 0);
            }
        } else {
            //如果是horizontal方向滑动，设置右边和底部的间距
            if (!isLastColumn(parent, position, this.mSpanCount, total)) {// 如果不是最后一列，则必须绘制右边距和底边距
                outRect.set(0, 0, mHorizonSpan, verticalSpan);
            } else {//如果是最后一列，则不需要绘制右边距
                outRect.set(0, 0, 0, verticalSpan);
            }
        }
    }

    private boolean isGridVertical(RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getOrientation() == GridLayoutManager.VERTICAL;
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) mgr).getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        }
        // Any other layout manager, a LinearLayoutManager included, takes the horizontal branch in
        // getItemOffsets.
        return false;
    }

    /**
     * 设置grid的间距
     */
    public void setSpacing(int left, int top) {
        this.mHorizonSpan = left;
        this.mVerticalSpan = top;
    }

    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int total) {
        if (isGridVertical(parent)) {
            // Adds the span count to the start of the row. With span 3 and total 10, position 9
            // gives 9+3=12≥10 (last row), and position 8 gives 6+3=9 (not last).
            return pos - pos % spanCount + spanCount >= total;
        } else {
            // In a horizontal grid each span group is a column, so the final slot of each group
            // counts as the last row.
            return (pos + 1) % spanCount == 0;
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int total) {
        if (isGridVertical(parent)) {// 如果是最后一列，则不需要绘制右边
            // In a vertical grid, the last slot of each row sits in the rightmost column.
            return (pos + 1) % spanCount == 0;
        } else {
            // Finds where the last column starts. With span 3 and total 10, this gives 9, so only
            // position 9 counts as the last column.
            total = total - (total % spanCount == 0 ? spanCount : total % spanCount);
            return pos >= total;
        }
    }
}
