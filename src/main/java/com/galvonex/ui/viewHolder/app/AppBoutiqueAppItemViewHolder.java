/*
 * Holds the views of one app tile in a RecyclerView row, looked up by id once when the holder is
 * created so an adapter can fill the logo, name, add button and content container without repeated
 * lookups.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppBoutiqueAppItemViewHolder extends RecyclerView.ViewHolder {

	public LinearLayout mContent;
	public ImageView appLogo;
	public TextView appName;
	public TextView addButton;

	public AppBoutiqueAppItemViewHolder(View view) {
		super(view);
		appLogo = view.findViewById(R.id.iv_app_logo);
		appName = view.findViewById(R.id.tv_app_name);
		addButton = view.findViewById(R.id.tv_add_btn);
		mContent = view.findViewById(R.id.rl_content);
	}
}
