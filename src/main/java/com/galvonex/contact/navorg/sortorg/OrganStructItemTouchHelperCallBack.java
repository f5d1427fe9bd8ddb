/*
 * Lets the user reorder organization-structure rows by vertical dragging, and reports each step
 * and the final drop to the adapter. ItemTouchHelper calls onMove for every position the dragged
 * row passes. That call forwards the pair to adapter.onItemMove and records the latest target.
 * When the row is released, clearView hands that last target to adapter.onDropped. Long-press drag
 * is off, so a drag starts only when ItemTouchHelper.startDrag is called.
 */
package com.galvonex.contact.navorg.sortorg;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.galvonex.utils.helper.DraggableViewHolder;

public class OrganStructItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private final OrganStructMainAdapter adapter;
    private int fromPosition;
    /**
     * Latest target position from onMove, read by clearView and then reset to 0, so a release with
     * no move reports position 0.
     */
    private int toPosition;

    public OrganStructItemTouchHelperCallBack(OrganStructMainAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are 0, so user gestures never start a swipe and do not reach onSwiped.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        fromPosition = viewHolder.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onDropped(toPosition);
        toPosition = 0;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onItemDismissed(i);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only holders that implement DraggableViewHolder get the selection callback; other
            // holders just go on to super.
            if (viewHolder instanceof DraggableViewHolder) {
                DraggableViewHolder draggableViewHolder = (DraggableViewHolder) viewHolder;
                draggableViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
