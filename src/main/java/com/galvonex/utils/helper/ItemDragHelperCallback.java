/*
 * Configures an ItemTouchHelper for drag-to-reorder only: long-press dragging and swiping are both
 * off, so a drag begins only when the caller starts it on the helper. Grid layouts may drag in
 * four directions, while any other layout may drag only up and down. Each move between holders of
 * the same view type is passed on as two adapter positions to an adapter that implements
 * ItemMoveListener. Holders that implement DraggableViewHolder are told when they are picked up
 * and when they are released.
 */
package com.galvonex.utils.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 仅支持拖动，不支持侧滑
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 线性布局只能上下（UP、DOWN）拖动；网格布局可以上下左右（UP、DOWN、LEFT、RIGHT）拖动
        int dragFlags;
        // Swipe flags are zero in both branches, matching isItemViewSwipeEnabled returning false.
        int swipeFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 网格布局
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            // 线性布局
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rejecting mixed view types stops items from swapping with rows of another type. True is
        // still returned when the adapter does not implement ItemMoveListener, so the helper
        // counts the move as done even though no data moved.
        if (source.getItemViewType() != target.getItemViewType()) {
            // 不同类型不允许交换位置
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ItemMoveListener itemTouchAdapter = (ItemMoveListener) recyclerView.getAdapter();
            itemTouchAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states mark a holder as selected; the release is reported from clearView
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableViewHolder) {
                DraggableViewHolder itemTouchHelperViewHolder = (DraggableViewHolder) viewHolder;
                itemTouchHelperViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DraggableViewHolder) {
            DraggableViewHolder itemTouchHelperViewHolder = (DraggableViewHolder) viewHolder;
            itemTouchHelperViewHolder.onItemCleared();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
