/*
 * Adapter for group app rows that inflates app_center_normal_list_item into a GroupAppViewHolder
 * but reports no items.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.ui.adapter.viewholder.GroupAppViewHolder;

public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppViewHolder> {

    private Context mContext;

    public GroupAppAdapter(Context context) {
        mContext = context;
    }

    @Override
    public GroupAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);

        return new GroupAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupAppViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of zero the RecyclerView never asks for a row, so neither holder creation
        // nor binding runs.
        return 0;
    }
}
