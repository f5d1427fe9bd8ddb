/*
 * Holds a category section row: a title, a more link and an inner RecyclerView of apps, resolved
 * by id once at construction so binding needs no further lookups.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppCategoryNormalViewHolder extends RecyclerView.ViewHolder {

	public RecyclerView appList;
	public TextView tagName;
	public TextView mMore;

	public AppCategoryNormalViewHolder(View view) {
		super(view);
		tagName = view.findViewById(R.id.tv_tag_name);
		mMore = view.findViewById(R.id.tv_more);
		appList = view.findViewById(R.id.rv_app_list);
	}
}
