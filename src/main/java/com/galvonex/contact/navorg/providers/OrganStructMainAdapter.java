/*
 * Adapter for the organization list that turns raw touches on org rows into taps, long presses and
 * drag reorders. onBindViewHolder attaches a touch listener to each org row. ACTION_DOWN records
 * the row position in dragFromPosition and a timestamp, and later move and up events compare
 * against both. During a drag, onItemMove reorders the items list while the target is another org
 * row. onMoveRequested then reports the starting position and the target, either when the drag
 * reaches a non-org row or when onDropped runs.
 */
package com.galvonex.contact.navorg.providers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.items.OrgViewItem;
import com.galvonex.log.Logger2;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

public class OrganStructMainAdapter extends MultiTypeAdapter {

    private OnItemActionListener listener;
    /**
     * The list given to the constructor. onItemMove reorders it in place, and the tap and row-type
     * checks read rows from it.
     */
    private List<Object> items;
    /**
     * Position where the current touch began. ACTION_DOWN sets it, and onItemMove and onDropped
     * report it as the old position.
     */
    private int dragFromPosition;

    public interface OnItemActionListener {
        void onOrgItemClick(OrgInfo orgInfo);

        void onMoveRequested(int oldSortPosition, int sortPosition);

        void onLongPress(RecyclerView.ViewHolder viewHolder);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public OrganStructMainAdapter(List<Object> items) {
        super(items);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only org rows get the touch handler, and only while a listener is set. Other row types
        // keep whatever the superclass binds.
        if (isOrgItemAt(position) && listener != null) {
            View rootView = holder.itemView;
            final RelativeLayout rlRootView = rootView.findViewById(R.id.rl_contain_root);
            if (rootView != null) {
                rootView.setOnTouchListener(new View.OnTouchListener() {
                    long clickTime = 0;
                    // a press held longer than this counts as a long press and starts dragging
                    long longPress = 500;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                if (rlRootView != null) rlRootView.setPressed(true);
                                // The row's current position, still right after notifyItemMoved.
                                dragFromPosition = holder.getAdapterPosition();
                                clickTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Once the hold passes 500 ms, every move event calls onLongPress
                                // again, not just the first one. A move before that only clears
                                // the pressed highlight.
                                if (System.currentTimeMillis() - clickTime > longPress) {
                                    listener.onLongPress(holder);
                                } else {
                                    if (rlRootView != null) rlRootView.setPressed(false);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (rlRootView != null) rlRootView.setPressed(false);
                                int pos = holder.getAdapterPosition();
                                // A tap needs a release within 500 ms and a position that still
                                // indexes an OrgViewItem. Example: down at 0 ms and up at 300 ms
                                // on row 3 clicks row 3's OrgInfo, while up at 600 ms does nothing
                                // here.
                                if (System.currentTimeMillis() - clickTime < longPress
                                        && items != null && !items.isEmpty() && pos < items.size() && pos >= 0
                                        && items.get(pos) instanceof OrgViewItem) {
                                    OrgViewItem orgViewItem = (OrgViewItem) items.get(pos);
                                    listener.onOrgItemClick(orgViewItem.getOrgInfo());
                                }
                                break;
                            default:
                                if (rlRootView != null) rlRootView.setPressed(false);
                                break;
                        }
                        // Consuming every event means the row's own click and long-click handling
                        // never runs, so all gestures go through this listener.
                        return true;
                    }
                });
            }
        }
    }

    public void onItemDismissed(int position) { }

    public boolean onItemMove(int fromPosition, int toPosition) {

        // Reaching a non-org row ends the reorder. The move is reported from where the touch
        // started, and false tells the caller no swap happened.
        if (!isOrgItemAt(toPosition)) {
            listener.onMoveRequested(dragFromPosition, toPosition);
            return false;
        } else {
            Object item = items.remove(fromPosition);
            // Removal shifts later rows up one. Moving from 2 to 5 removes index 2 and inserts at
            // 5, matching where notifyItemMoved shows the row.
            items.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

    public void onDropped(int toPosition) {
        Logger2.debug("OrganStructMainAdapter:ondropListener");
        // Reports from dragFromPosition rather than the last onItemMove source, so the listener
        // sees the whole drag as one move.
        listener.onMoveRequested(dragFromPosition, toPosition);
    }

    public boolean isOrgItemAt(int position) {
        // A null list, or a position at or past the end, counts as not an org row.
        return items != null && position < items.size() && items.get(position) instanceof OrgViewItem;
    }
}
