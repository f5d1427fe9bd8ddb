/*
 * Holds the views of one app entry in a category list, namely its logo, name and detail text,
 * found by id once when the holder is built so an adapter can fill them.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppCategoryNormalItemViewHolder extends RecyclerView.ViewHolder {

	public TextView appName;
	public TextView detailText;
	public ImageView appLogo;

	public AppCategoryNormalItemViewHolder(View view) {
		super(view);
		appLogo = view.findViewById(R.id.iv_app_logo);
		appName = view.findViewById(R.id.tv_app_name);
		detailText = view.findViewById(R.id.tv_detail);
	}
}
