/*
 * Shows an app list as rows of two kinds: section rows, each holding its own 4-column grid of apps
 * driven by an AppSortedSectionAdapter with drag sorting, and link rows that show a subtitle with
 * click and close actions. getItemViewType picks the kind from each entity's viewType,
 * createItemViewHolder builds the nested grid once per holder, and bindItemViewHolder gives it the
 * section's apps, margins and listeners on every bind. The shared editMode flag is copied into
 * each inner adapter on full binds and on payload rebinds, which refresh only the grids. Clicks
 * leave the adapter through the two listener interfaces.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.SimpleItemTouchHelperCallback;
import com.melvenix.android.ui.viewholder.AppSortedBottomViewHolder;
import com.melvenix.android.ui.viewholder.AppSortedViewHolder;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;

import java.util.List;

public class AppSortedAdapter extends BaseRecyclerAdapter<AppSortedEntity> {

    private AppSortedSectionListener sectionListener;
    private AppSortedActionListener actionListener;

    /**
     * Setting this does not redraw anything by itself; a rebind is needed, and a notify with any
     * non-empty payload pushes it into the visible section grids without a full bind.
     */
    private boolean editMode = false;


    /**
     * View type codes returned by getItemViewType; 0 is used there for the header row.
     */
    private final int sectionViewType = 2;
    private final int bottomViewType = 3;


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than sectionViewType and bottomViewType.
        RecyclerView.ViewHolder holder = null;
        if (viewType == sectionViewType) {
            View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_sorted_list_item_v8, null);
            AppSortedViewHolder sortedViewHolder = new AppSortedViewHolder(view);
            holder = sortedViewHolder;
            // The nested grid is forced to full screen width so the margin calculation in bindItemViewHolder
            // splits the screen evenly.
            sortedViewHolder.sectionList.getLayoutParams().width = DensityUtils.getScreenWidth(MelvenixApplication.getContext());

            // Each section holder owns one inner adapter for its whole life; bindItemViewHolder
            // reads it back with getAdapter and only swaps its data.
            AppSortedSectionAdapter sectionAdapter = new AppSortedSectionAdapter();
            // The column count of 4 must match the 4 used in the margin formula in bindItemViewHolder.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(MelvenixApplication.getContext(), 4);
            sortedViewHolder.sectionList.setLayoutManager(linearLayoutManager);
            sortedViewHolder.sectionList.setItemAnimator(new DefaultItemAnimator());
            sortedViewHolder.sectionList.setAdapter(sectionAdapter);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sectionAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(sortedViewHolder.sectionList);
            // The helper is kept on the holder so bindItemViewHolder can attach or detach drag sorting on
            // every rebind.
            sortedViewHolder.touchHelper = itemTouchHelper;

        } else if (viewType == bottomViewType) {
            View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_section_link_item, parent, false);
            AppSortedBottomViewHolder bottomViewHolder = new AppSortedBottomViewHolder(view);
            holder = bottomViewHolder;
        }
        return holder;
    }


    public void setSectionListener(AppSortedSectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }


    public void setActionListener(AppSortedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Works on two holder kinds: section rows get their divider, margins, title, drag state and
     * inner data, and link rows get their subtitle, dividers, close icon and click handlers.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, AppSortedEntity itemData) {
        if (viewHolder instanceof AppSortedViewHolder) {
            AppSortedViewHolder holder = (AppSortedViewHolder) viewHolder;
            // The first row has no divider above it; every later section shows one.
            if (position == 0) {
                holder.sectionDivider.setVisibility(View.GONE);
            } else {
                holder.sectionDivider.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sectionList.getLayoutParams();
            // Splits the width left after four 48dp cells into ten equal parts with integer
            // division. Example: a 1080 px screen where 48dp is 144 px leaves 1080 - 576 = 504, so
            // each side margin is 50 px.
            int margin = (DensityUtils.getScreenWidth(MelvenixApplication.getContext()) - DensityUtils.dip2px(MelvenixApplication.getContext(), 48.0F) * 4) / (4 + 6);
            // Normal mode hides the tag bar and uses a 17dp top margin; sorted mode shows it with
            // a 12dp top margin; both use a 12dp bottom margin.
            if (itemData.mode == AppSortedEntity.Mode.NORMAL_MODE) {
                holder.tagLayout.setVisibility(View.GONE);
                layoutParams.setMargins(margin, DensityUtils.dip2px(MelvenixApplication.getContext(), 17.0F), margin, DensityUtils.dip2px(MelvenixApplication.getContext(), 12.0F));
            } else if (itemData.mode == AppSortedEntity.Mode.SORTED_MODE) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                layoutParams.setMargins(margin, DensityUtils.dip2px(MelvenixApplication.getContext(), 12.0F), margin, DensityUtils.dip2px(MelvenixApplication.getContext(), 12.0F));
            } else {
                holder.tagLayout.setVisibility(View.VISIBLE);

            }
            holder.sectionNameText.setText(itemData.mTag);

            AppSortedSectionAdapter sectionAdapter = (AppSortedSectionAdapter) holder.sectionList.getAdapter();
            // drag sorting is only enabled when app display control is off
            if (!AppAdminChecker.isAppDisplayControl()) {
                // Attaching to the list it is already on does nothing in ItemTouchHelper, so
                // repeated binds are cheap; passing null detaches it and turns dragging off.
                holder.touchHelper.attachToRecyclerView(holder.sectionList);
            } else {
                holder.touchHelper.attachToRecyclerView(null);
            }
            // Edit mode is set before setData so the new items are drawn in the current mode.
            sectionAdapter.setEditMode(editMode);
            sectionAdapter.setData(itemData.apps);
            // The listener is replaced on every bind so its callbacks target this row's inner
            // adapter; sectionListener is read when a callback fires, so a listener set later is
            // still used.
            sectionAdapter.setItemListener(new AppSortedSectionAdapter.SectionListener() {
                @Override
                public void onItemClick(final int pos, Object data) {
                    if (sectionListener != null) {
                        sectionListener.onSectionItemClick(pos, data);
                    }
                }

                @Override
                public void onDragEnded() {
                    if (sectionListener != null) {
                        sectionListener.onSectionChanged();
                    }
                }

                @Override
                public void onItemEditClick(int pos, Object data) {
                    if (sectionListener != null) {
                        sectionListener.onSectionItemAction(pos, data, sectionAdapter);
                    }
                }

            });
        } else if (viewHolder instanceof AppSortedBottomViewHolder) {
            final AppSortedBottomViewHolder holder = (AppSortedBottomViewHolder) viewHolder;
            // Link rows take their text from sectionSubtitle rather than mTag.
            holder.detailText.setText(itemData.sectionSubtitle);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Reports the position and entity passed to this bind.
                        actionListener.onItemClick(position, itemData);
                    }
                }
            });
            holder.dividerA.setVisibility(View.VISIBLE);
            holder.dividerB.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
            // The close icon shows only while isLinkErpAndOaClosed returns true, but its click
            // handler is set either way.
            if (AppAdminChecker.isLinkErpAndOaClosed()) {
                holder.closeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.closeIcon.setVisibility(View.GONE);
            }
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemRemove(position, itemData);
                    }
                }
            });

        }
    }

    /**
     * A non-empty payload skips the full bind; link rows are then left untouched and section rows
     * only refresh their items' edit state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // partial rebind: only refresh the edit mode of the section's items
            if (holder instanceof AppSortedViewHolder) {
                AppSortedViewHolder viewHolder = (AppSortedViewHolder) holder;
                AppSortedSectionAdapter sectionAdapter = (AppSortedSectionAdapter) viewHolder.sectionList.getAdapter();
                sectionAdapter.setEditMode(editMode);
                // Payload 1 is passed on so the inner adapter can also do a partial rebind of all
                // its items.
                sectionAdapter.notifyItemRangeChanged(0, sectionAdapter.getItemCount(), 1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, list positions are one ahead of data indexes. Example: position 3 reads
        // data index 2, while position 0 returns 0 before any lookup.
        int pos = getHeaderView() == null ? position : position - 1;
        if (getHeaderView() != null && position == 0) {
            return 0;
        }
        // A null data list makes every non-header row a section row.
        if (this.data != null && this.data.get(pos).viewType == AppSortedEntity.ViewType.LINK_SECTION) {
            return bottomViewType;
        }
        return sectionViewType;
    }


    /**
     * Receives clicks and close-icon taps from link rows.
     */
    public interface AppSortedActionListener {
        void onItemClick(int pos, AppSortedEntity data);

        void onItemRemove(int pos, AppSortedEntity data);
    }

    /**
     * Receives events from the inner grids; onSectionItemAction also gets that section's inner
     * adapter so the caller can change its items.
     */
    public interface AppSortedSectionListener {
        void onSectionItemAction(int pos, Object data, AppSortedSectionAdapter sectionAdapter);

        void onSectionChanged();

        void onSectionItemClick(int pos, Object data);
    }
}
