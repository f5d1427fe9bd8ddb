/*
 * Shows a list of (id, app) pairs as rows in a draggable RecyclerView list. Each row gets the
 * app's name, an icon loaded from a web URL or resolved locally, and a delete button. Rows are
 * inflated from the layout given to the constructor. Both bind entry points lead to bindView, and
 * the pair's Long serves as the stable item id.
 */
package com.galvonex.ui.view.draglistview;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.utils.AppListManager;

import java.util.List;

public class ItemAdapter extends DragItemAdapter<Pair<Long, GroupAppBean>, ItemAdapter.ViewHolder> {

    private int mLayoutId;
    /**
     * Handle id and long-press flag go to every ViewHolder's parent constructor. They are set in
     * the adapter constructor, before any holder can be created.
     */
    private int dragHandleId;
    private boolean dragOnLongPress;


    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemAdapter(List<Pair<Long, GroupAppBean>> list, int layoutId, int dragHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        this.dragHandleId = dragHandleId;
        this.dragOnLongPress = dragOnLongPress;
        // With stable ids declared, getItemId must give each item a unique, unchanging id; here
        // that is the pair's first value.
        setHasStableIds(true);
        setItemList(list);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    public void bindView(ViewHolder holder, int position) {
        // Runs the parent's binding before this row's own views are filled.
        super.bindViewHolder(holder, position);

        String name = itemList.get(position).second.getAppName();
        holder.mText.setText(name);

        String iconUrl = itemList.get(position).second.getIconUrl();
        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
            ImageLoader.loadImageDefault(MelvenixApplication.getContext(), iconUrl, holder.icon, R.drawable.app_img_app_normal);
            holder.icon.setTag(iconUrl);
        } else {
            // The local drawable goes in as background and the foreground image is cleared. If the
            // lookup throws NotFoundException, the default image is shown and the tag is cleared.
            try {
                holder.icon.setBackgroundDrawable(AppListManager.getDrawable(iconUrl));
                holder.icon.setImageDrawable(null);
                holder.icon.setTag(iconUrl);
            } catch (Resources.NotFoundException e) {
                holder.icon.setImageResource(R.drawable.app_img_app_normal);
                holder.icon.setTag(null);
            }
        }
        // The button is visible only when both the adapter's deleteEnabled and the item's own flag
        // are true; every other case sets it GONE.
        if (deleteEnabled) {
            if (itemList.get(position).second.getIsEnableDel()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // Position and group-app FID are tagged on the button so a single shared click listener
        // can tell which item was tapped.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setTag(R.id.tag_app_sort_fid, itemList.get(position).second.getGroupAppFID());
        if (deleteClickListener != null) {
            holder.deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    @Override
    public long getItemId(int position) {
        return itemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView mText;
        public ImageView icon;
        public ImageView deleteButton;

        public ViewHolder(final View itemView) {
            super(itemView, dragHandleId, dragOnLongPress);
            mText = (TextView) itemView.findViewById(R.id.session_func_item_text);
            icon = (ImageView) itemView.findViewById(R.id.session_func_item_icon);
            deleteButton = itemView.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemClicked(View dragedItemView) {
        }

        @Override
        public boolean onItemLongClicked(View dragedItemLayout) {
            return true;
        }
    }
}
