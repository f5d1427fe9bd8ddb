/*
 * Holds one section row of an app list: a tag title, a more link and a nested RecyclerView for
 * that section's apps, all resolved once at creation.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppBoutiqueViewHolder extends RecyclerView.ViewHolder {

	public RecyclerView appList;
	public TextView tagName;
	public TextView mMore;

	public AppBoutiqueViewHolder(View view) {
		super(view);
		tagName = view.findViewById(R.id.tv_tag_name);
		mMore = view.findViewById(R.id.tv_more);
		appList = view.findViewById(R.id.rv_app_list);
	}
}
