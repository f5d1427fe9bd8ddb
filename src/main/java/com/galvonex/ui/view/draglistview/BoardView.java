/*
 * Builds each column as a vertical LinearLayout holding an optional header above a RecyclerView
 * whose ItemTouchHelper moves rows up and down inside that list, and reports drag start, each move
 * and the drop to the DragItem and BoardListener when they are set. The column adapters are kept
 * in the order they were added and are treated as holding Pair<Long, GroupAppBean> items. Reading
 * the order flattens every column in turn. Change detection compares that flattened order by app
 * id with a snapshot taken by setOriApps or saveOriginalApps, and also counts the ids collected by
 * the delete listeners. setDelListener reaches only columns already added, so call it after
 * addColumnList.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.melvenix.android.ui.view2.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of chat apps side by side, scrolled sideways. A long press drags an app within its
 * column; in edit mode each app that allows it shows a delete button. The board keeps the apps as
 * they were (getOriApps) and tells whether the order or the set has changed since.
 */
public class BoardView extends HorizontalScrollView {

    public interface BoardListener {
        void onItemDropped(int column, int row);

        void onItemChanged(int column, int startRow, int endRow, int fromColumn);

        void onDragStarted(int column, int row);
    }

    private final LinearLayout columnLayout;
    /**
     * One adapter per column, in the order the columns were added; an adapter's index here is the
     * column number passed to BoardListener.
     */
    private final List<DragItemAdapter<Pair<Long, GroupAppBean>, ?>> adapters = new ArrayList<>();
    private BoardListener boardListener;
    private DragItem dragItem;
    private boolean editMode;
    private boolean snapToColumnsWhenScrolling;
    private boolean snapToColumnWhenDragging;
    private boolean snapDragItemToTouch;
    private List<GroupAppBean> oriApps;
    /**
     * Snapshot of the app order that isOrderChanged compares against; it is a separate list from
     * oriApps, which is the caller's list object itself.
     */
    private final List<GroupAppBean> originalApps = new ArrayList<>();
    /**
     * Ids of apps removed by delete buttons since the last clearBoard or saveOriginalApps, in
     * click order.
     */
    private final List<String> deletedFids = new ArrayList<>();
    private TitleBar titleBar;
    private int topOffset;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single child, so every column goes into columnLayout; its
        // wrap_content width lets the row grow past the screen and scroll.
        addView(columnLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSnapToColumnsWhenScrolling(boolean snap) {
        snapToColumnsWhenScrolling = snap;
    }

    public void setSnapToColumnWhenDragging(boolean snap) {
        snapToColumnWhenDragging = snap;
    }

    public void setSnapDragItemToTouch(boolean snap) {
        snapDragItemToTouch = snap;
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }

    public void setBoardListener(BoardListener boardListener) {
        this.boardListener = boardListener;
    }

    /** The title bar the board lies under, and the height of the status bar above it. */
    public void setTitleBar(TitleBar titleBar, int topOffset) {
        this.titleBar = titleBar;
        this.topOffset = topOffset;
    }

    @SuppressWarnings("unchecked")
    public void addColumnList(DragItemAdapter<?, ?> adapter, View header, boolean hasFixedItemSize) {
        // Read before the adapter is added, so the first column is 0, the second 1 and so on; the
        // callbacks below capture it.
        final int column = adapters.size();
        LinearLayout columnView = new LinearLayout(getContext());
        columnView.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            columnView.addView(header);
        }
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(hasFixedItemSize);
        list.setAdapter(adapter);
        // Drag directions are UP and DOWN and swipe directions 0, so an item moves only within
        // this column and is never swiped away; onItemChanged therefore reports the same column as
        // both source and target.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Moves the item in the adapter's list: a move from 2 to 0 turns [a, b, c] into
                // [c, a, b].
                adapter.changeItemPosition(from.getAdapterPosition(), to.getAdapterPosition());
                if (boardListener != null) {
                    boardListener.onItemChanged(column, from.getAdapterPosition(), to.getAdapterPosition(), column);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // viewHolder is null when the drag ends, so only a real drag start binds, sizes
                // and starts the custom drag view.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    if (dragItem != null) {
                        dragItem.bindDragView(viewHolder.itemView, dragItem.getDragItemView());
                        dragItem.measureDragView(viewHolder.itemView, dragItem.getDragItemView());
                        dragItem.onDragStarted(dragItem.getDragItemView());
                    }
                    if (boardListener != null) {
                        boardListener.onDragStarted(column, viewHolder.getAdapterPosition());
                    }
                }
            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
                super.clearView(view, viewHolder);
                if (dragItem != null) {
                    dragItem.onDragEnded(dragItem.getDragItemView());
                }
                if (boardListener != null) {
                    boardListener.onItemDropped(column, viewHolder.getAdapterPosition());
                }
            }
        }).attachToRecyclerView(list);
        // Zero height with weight 1 lets the list take all the height left under the header.
        columnView.addView(list, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        // Each column is as wide as the screen in pixels, so one column fills the view at a time.
        columnLayout.addView(columnView, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                LayoutParams.MATCH_PARENT));
        // A column added while editing shows its delete buttons at once.
        adapter.setDeleteEnabled(editMode);
        // Unchecked cast: callers must pass an adapter of Pair<Long, GroupAppBean> items, because
        // getSortApps reads item.second as a GroupAppBean.
        adapters.add((DragItemAdapter<Pair<Long, GroupAppBean>, ?>) adapter);
    }

    public void clearBoard() {
        // Drops the columns, adapters and deleted ids but keeps originalApps and oriApps, so after
        // refilling, isOrderChanged still compares with the earlier snapshot until setOriApps or
        // saveOriginalApps runs.
        columnLayout.removeAllViews();
        adapters.clear();
        deletedFids.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Updates the columns already added; columns added later take editMode in addColumnList.
        for (DragItemAdapter<?, ?> adapter : adapters) {
            adapter.setDeleteEnabled(editMode);
        }
    }

    /** A delete button takes its app out of its column and keeps the app's id as deleted. */
    public void setDelListener() {
        // Sets a listener only on the columns present now; a column added later has none until
        // this runs again.
        for (final DragItemAdapter<Pair<Long, GroupAppBean>, ?> adapter : adapters) {
            adapter.setDeleteClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's plain tag holds its row position and its tag_app_sort_fid tag
                    // holds the app id; the id is recorded before the row is removed.
                    int position = (int) v.getTag();
                    deletedFids.add((String) v.getTag(R.id.tag_app_sort_fid));
                    adapter.removeItem(position);
                }
            });
        }
    }

    /** The apps in their current order, column by column. */
    public List<GroupAppBean> getSortApps() {
        List<GroupAppBean> apps = new ArrayList<>();
        for (DragItemAdapter<Pair<Long, GroupAppBean>, ?> adapter : adapters) {
            for (Pair<Long, GroupAppBean> item : adapter.getItemList()) {
                apps.add(item.second);
            }
        }
        return apps;
    }

    /** The ids of the apps in their current order, joined by commas: "a,b,c". */
    public String getSortGroupAppFIDs() {
        List<String> fids = new ArrayList<>();
        for (GroupAppBean app : getSortApps()) {
            fids.add(app.getGroupAppFID());
        }
        // An empty board gives an empty string.
        return TextUtils.join(",", fids);
    }

    /** The ids of the apps deleted since the board was filled, joined by commas; null for none. */
    public String getDelGroupAppFIDs() {
        // No deletions gives null, not an empty string.
        return deletedFids.isEmpty() ? null : TextUtils.join(",", deletedFids);
    }

    /** Whether an app was deleted or moved since the apps were last kept (saveOriginalApps). */
    public boolean isOrderChanged() {
        // Any deletion counts as a change, even if the remaining apps keep their order.
        if (!deletedFids.isEmpty()) {
            return true;
        }
        List<GroupAppBean> apps = getSortApps();
        if (apps.size() != originalApps.size()) {
            return true;
        }
        for (int i = 0; i < apps.size(); i++) {
            // Compares ids position by position: a snapshot of [a, b, c] and a current order of
            // [a, c, b] differ at index 1, so this returns true. TextUtils.equals treats two null
            // ids as equal.
            if (!TextUtils.equals(apps.get(i).getGroupAppFID(), originalApps.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;
    }

    public void saveOriginalApps() {
        // After this, isOrderChanged is false until a row moves or is deleted.
        originalApps.clear();
        originalApps.addAll(getSortApps());
        deletedFids.clear();
    }

    /** The apps as the screen received them; the board also keeps their order as the original. */
    public void setOriApps(List<GroupAppBean> apps) {
        // Keeps the caller's list object as oriApps. originalApps gets its own copy of the element
        // references, so later moves on the board do not alter the snapshot.
        oriApps = apps;
        originalApps.clear();
        if (apps != null) {
            // A null list leaves the snapshot empty, so any app on the board then counts as a
            // change.
            originalApps.addAll(apps);
        }
    }

    public List<GroupAppBean> getOriApps() {
        return oriApps;
    }
}
