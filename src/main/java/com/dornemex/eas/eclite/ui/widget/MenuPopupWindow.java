/*
 * Shows a list of XtMenu entries as a vertical popup. The constructor sets up the window, and init
 * then inflates one row per menu into rootLayout and installs the result as the content view. Each
 * row's button carries its XtMenu as the view tag, so the one shared click listener can tell which
 * entry was tapped. getMeasuredWidth lets a caller size or place the popup before showing it.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.XtMenu;
import com.alnedex.im.R;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {
	private LayoutInflater mLayoutInflater;
	private View view;
	private Activity activity;
	private List<XtMenu> menus = null;

	/**
	 * Shared by every row; when it is null, the rows get no click handler.
	 */
	private View.OnClickListener clickListener = null;

	public MenuPopupWindow(Activity activity,View.OnClickListener onClickListener,List<XtMenu> menus) {
		super(activity);
		this.activity = activity;
		this.menus = menus;
		this.clickListener = onClickListener;
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.popuStyle);
		// The window takes no focus and receives no touches outside its bounds; only its own rows
		// react to taps.
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent_background));
		init();
	}

	public void init() {
		mLayoutInflater = LayoutInflater.from(activity);
		view = mLayoutInflater.inflate(R.layout.xt_popu_menu_layout, null);
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
		// One params object, with height 0 and weight 1, is reused for every row, so the rows
		// split the popup's height evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		for (int i = 0; i < menus.size(); i++) {
			XtMenu menu = menus.get(i);
			final View itemView = mLayoutInflater.inflate(R.layout.xt_menu_item_v, null);
			TextView menuBtn = (TextView) itemView.findViewById(R.id.menuBtn);
			ImageView divider = (ImageView)itemView.findViewById(R.id.divider);
			menuBtn.setTag(menu);
			menuBtn.setText(menu.getName());
			if (clickListener != null) {
				menuBtn.setOnClickListener(clickListener);
			}
			divider.setVisibility(View.VISIBLE);
			// Only the last row hides its divider, so no line appears under the bottom entry.
			if(i == menus.size()-1) {
				divider.setVisibility(View.GONE);
			}
			itemView.setLayoutParams(params);
			rootLayout.addView(itemView);

		}
		if(menus != null) {
			// This fixed height replaces WRAP_CONTENT: each row counts as 44.5dp, so 3 menus give
			// 133.5dp, converted to pixels.
			int height = menus.size()*CommonUtils.dip2px(activity, 44.5f);
			this.setHeight(height);
		}
		this.setContentView(view);
	}

	public int getMeasuredWidth() {
		if (view != null) {
			// Measured without size limits, so the result is the width the content asks for.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			return view.getMeasuredWidth();
		}
		return 0;
	}

}
