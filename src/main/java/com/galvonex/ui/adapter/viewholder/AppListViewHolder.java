/*
 * Looks up and exposes the RecyclerView with id rv_app_list inside a given view; it is a plain
 * holder, not a RecyclerView.ViewHolder.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppListViewHolder {
    public RecyclerView recyclerView;


    public AppListViewHolder(View v) {
        this.recyclerView = (RecyclerView) v.findViewById(R.id.rv_app_list);
    }
}
