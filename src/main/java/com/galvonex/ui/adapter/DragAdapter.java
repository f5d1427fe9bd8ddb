/*
 * Lets the user reorder apps by dragging and remove them with per-row delete buttons. A drag
 * helper reports moves through onItemMove, which moves the entry in mItems, and drag start through
 * AppViewHolder.onItemSelected, which asks the hosting sort activity to enter edit mode. Delete
 * buttons appear only in edit mode for apps that allow deletion; a tap removes the entry and
 * appends its FID to deletedFids. originalItems is the baseline set by setOriApps or
 * saveOriginalItems; hasOrderChanged compares against it, and restoreOriginalItems reverts to it.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.helper.DraggableViewHolder;
import com.galvonex.utils.helper.ItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    /**
     * The constructor replaces this with the caller's list, kept by reference, so moves and
     * deletions change that list until setOriApps or restoreOriginalItems assigns a new one.
     */
    private List<GroupAppBean> mItems = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Also set through setEditMode; writing the field directly skips the refresh, so delete
     * buttons keep their visibility until rows are bound again.
     */
    public boolean editMode = false;
    /**
     * Comma-separated FIDs of apps deleted here, in tap order. It is null until the first
     * deletion, and again once restoreOriginalItems gives the deleted apps back.
     */
    private String deletedFids;
    /**
     * Holds the last string built by getSortGroupAppFIDs.
     */
    private String sortFids;
    /**
     * Empty until setOriApps or saveOriginalItems fills it, so until then any non-empty list
     * counts as changed.
     */
    private List<GroupAppBean> originalItems = new ArrayList<>();
    private Activity activity;


    public DragAdapter(Activity activity, List<GroupAppBean> items) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.mItems = items;
    }

    /**
     * Both lists get the same entries but in separate ArrayLists, so moves in mItems leave the
     * baseline intact. Null leaves both untouched, and no refresh is requested here.
     */
    public void setOriApps(List<GroupAppBean> appBeans) {
        if (appBeans != null) {
            mItems = new ArrayList<>();
            originalItems.clear();
            mItems.clear();
            originalItems.addAll(appBeans);
            mItems.addAll(appBeans);
        }
    }


    /**
     * Makes the current order the new baseline; deletedFids is left as is, so earlier deletions
     * still count as a change.
     */
    public void saveOriginalItems() {
        if (mItems != null) {
            originalItems.clear();
            originalItems.addAll(mItems);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    public AppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder viewHolder = new AppViewHolder(mInflater.inflate(R.layout.drag_sort_item, parent, false));
        return viewHolder;
    }

    public void bindItem(AppViewHolder viewHolder, int position) {
        GroupAppBean o = mItems.get(position);
        String appTitle = o.getAppName();
        viewHolder.mText.setText(appTitle);
        String localIcon = o.getIconUrl();
        // Only http and https URLs go to the image loader; any other string is handed to
        // AppListManager.getDrawable.
        if (localIcon.startsWith("http://") || localIcon.startsWith("https://")) {
            ImageLoader.loadImageDefault(MelvenixApplication.getContext(), localIcon, viewHolder.icon, R.drawable.app_img_app_normal);
            viewHolder.icon.setTag(localIcon);
        } else {
            try {
                viewHolder.icon.setBackgroundDrawable(AppListManager.getDrawable(localIcon));
                viewHolder.icon.setTag(localIcon);
            } catch (Resources.NotFoundException e) {
                viewHolder.icon.setImageResource(R.drawable.app_img_app_normal);
                viewHolder.icon.setTag(null);
            }
        }

        // Both conditions must hold: in edit mode, an app that does not allow deletion still shows
        // no button.
        if (editMode && o.getIsEnableDel()) {

            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // The position stored here goes stale after a drag, which moves rows without rebinding
        // them, so the click reads the holder's current adapter position instead.
        viewHolder.deleteButton.setTag(position);
        // The keyed tag carries the FID of the entry this row was bound to, which the click
        // handler reads back.
        viewHolder.deleteButton.setTag(R.id.tag_app_sort_fid, o.getGroupAppFID());

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = viewHolder.getAdapterPosition();
                String deletedFid = (String) v.getTag(R.id.tag_app_sort_fid);
                // The first deletion starts the string and later ones are appended after a comma,
                // e.g. deleting A then B gives "A,B".
                if (TextUtils.isEmpty(deletedFids)) {
                    deletedFids = deletedFid;
                } else {
                    deletedFids = deletedFids + "," + deletedFid;
                }

                mItems.remove(index);

                // A full refresh binds every visible row again, which resets its FID tag and its
                // click handler.
                notifyDataSetChanged();
            }
        });
    }


    public List<GroupAppBean> getItems() {
        return mItems;
    }

    /**
     * Not static, so the holder can read the adapter's activity and editMode.
     */
    class AppViewHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        public ImageView deleteButton;
        public TextView mText;
        public ImageView icon;

        public AppViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.session_func_item_text);
            icon = (ImageView) itemView.findViewById(R.id.session_func_item_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemSelected() {
            // Only a ChatAppSortActivityCompat host is switched into edit mode; under any other
            // host, selecting a row changes nothing.
            if (activity instanceof ChatAppSortActivityCompat) {
                if (!editMode) {
                    ((ChatAppSortActivityCompat) activity).enterEditMode();
                }
            }
        }

        @Override
        public void onItemCleared() {
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


    /**
     * Joins FIDs in the current display order, e.g. items A, B, C give "A,B,C"; an empty list
     * gives "".
     */
    public String getSortGroupAppFIDs() {
        sortFids = "";
        for (int i = 0; i < mItems.size(); i++) {
            GroupAppBean de = mItems.get(i);
            if (i == 0) {
                sortFids = de.getGroupAppFID();
            } else {
                sortFids = sortFids + "," + de.getGroupAppFID();
            }
        }
        return sortFids;
    }

    /**
     * mItems becomes a copy of the snapshot, so later moves and deletions leave the snapshot as it
     * was. The deletions made since are dropped with the rest.
     */
    public void restoreOriginalItems() {
        mItems = new ArrayList<>(originalItems);
        deletedFids = null;
        notifyDataSetChanged();
    }


    public boolean hasOrderChanged() {
        getSortGroupAppFIDs();
        // Any deletion counts as a change, even if the remaining apps keep their order.
        if (!TextUtils.isEmpty(deletedFids)) {
            return true;
        }
        // Checked before the loop so that originalItems.get(i) stays in range.
        if (mItems.size() != originalItems.size()) {
            return true;
        }
        // Compares FIDs position by position, so A,B against B,A differs at index 0.
        for (int i = 0; i < mItems.size(); i++) {
            if (!TextUtils.equals(mItems.get(i).getGroupAppFID(), originalItems.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;

    }

    public String getDelGroupAppFIDs() {
        // Null when nothing has been deleted since construction or since the last
        // restoreOriginalItems.
        return deletedFids;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the entry and then inserts it at toPosition, e.g. A,B,C moved from 0 to 2
        // becomes B,C,A. notifyItemMoved moves the row without binding it again.
        GroupAppBean app = mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, app);
        notifyItemMoved(fromPosition, toPosition);
    }
}
