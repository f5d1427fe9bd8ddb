/*
 * Caches the three child views of an app list row, found by id in the constructor, so an adapter
 * can bind the icon, the name and the extra image without searching the row again.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class CommonAppListViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView appName;
    public ImageView localNewButton;

    public CommonAppListViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.ic_app_ico);
        appName = itemView.findViewById(R.id.ic_app_name);
        localNewButton = itemView.findViewById(R.id.local_new_btn);
    }
}
