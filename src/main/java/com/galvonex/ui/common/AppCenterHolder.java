/*
 * Caches references to the child views of one app-center list row so callers can fill the row
 * without repeated lookups. The constructor resolves each view once by resource id from the given
 * row view and stores it in a public field, which callers then read and update directly.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.emoticon.ResourceIds;

public class AppCenterHolder extends BaseHolder {

	public LinearLayout root;
	
	public ImageView logo;
	public TextView nameView;
	public TextView typeView;
	
	public View extraLayout;
	public View freeView;
	public View boutView;
	
	public LinearLayout labelLayout;
	public TextView deleteView;
	public TextView addView;
	public ImageView rightIcon;
	public View headLayout;
	public View lineView;
	public View authTypeLayout;
	public TextView authTypeView;
	public ImageView authTypeIcon;
	
	public View clickableView;
	
	public AppCenterHolder(Context ctx, View view) {
		super(ctx);
		// Each cast assumes the layout declares that id with a matching view type; any other type
		// throws ClassCastException here.
		root = (LinearLayout) view.findViewById(ResourceIds.Id.app_center_list_item);
		logo = (ImageView) view.findViewById(ResourceIds.Id.app_center_list_item_logo);
		nameView = (TextView) view.findViewById(ResourceIds.Id.app_center_list_item_tv_name);
		labelLayout = (LinearLayout) view.findViewById(ResourceIds.Id.app_center_list_item_label);
		deleteView = (TextView) view.findViewById(ResourceIds.Id.app_center_list_item_tv_del);
		addView = (TextView) view.findViewById(ResourceIds.Id.app_center_list_item_tv_add);
		rightIcon = (ImageView) view.findViewById(ResourceIds.Id.app_center_list_item_right_icon);
		headLayout = view.findViewById(ResourceIds.Id.ll_head);
		typeView = (TextView) view.findViewById(ResourceIds.Id.tv_type);
		lineView = view.findViewById(ResourceIds.Id.bottom_line);
		clickableView = view.findViewById(ResourceIds.Id.view_clickable);
		// The free and bout views are looked up inside this extra layout, not the whole row, so
		// the row must contain it or the next lookup throws NullPointerException.
		extraLayout = view.findViewById(ResourceIds.Id.layout_app_extra);
		freeView = extraLayout.findViewById(ResourceIds.Id.tv_free);
		boutView = extraLayout.findViewById(ResourceIds.Id.tv_bout);
		// The auth type text and icon likewise need this included layout to be present.
		authTypeLayout = view.findViewById(ResourceIds.Id.include_auth_type);
		authTypeView = (TextView)authTypeLayout.findViewById(ResourceIds.Id.tv_auth_type);
		authTypeIcon = (ImageView)authTypeLayout.findViewById(ResourceIds.Id.iv_auth_type);
	}

	/**
	 * Left empty, so any attribute set passed in changes nothing.
	 */
	@Override
	public void applyAttributes(AttributeSet attributes) {
		
	}
	
	
}
