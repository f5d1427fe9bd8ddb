package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.view.View;

/**
 * The view that stands for an item while it is dragged on a BoardView: inflated from layoutId,
 * bound from the pressed item and sized like it.
 */
public class DragItem {

    private final View dragView;

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
    }

    public View getDragItemView() {
        return dragView;
    }

    public void onDragStarted(View dragView) {
    }

    public void onDragEnded(View dragView) {
    }

    public void bindDragView(View clickedView, View dragView) {
    }

    public void measureDragView(View clickedView, View dragView) {
        dragView.measure(View.MeasureSpec.makeMeasureSpec(clickedView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(clickedView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }
}
