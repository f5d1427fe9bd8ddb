package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the group's app list (app_center_normal_list_item).
 */
public class GroupAppViewHolder extends RecyclerView.ViewHolder {

    public GroupAppViewHolder(View itemView) {
        super(itemView);
    }
}
