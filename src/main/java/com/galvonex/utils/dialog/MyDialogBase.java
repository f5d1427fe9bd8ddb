/*
 * Shared base for the styled dialogs: a subclass names its layout and binds its views. onCreate,
 * which Dialog runs on the first show(), inflates that layout, sizes and styles the window, then
 * calls initViews. Each subclass's configure therefore calls show() before filling the views.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvonex.common.emoticon.ResourceIds;

public abstract class MyDialogBase extends HookDialog {

	protected Context mContext;

	/**
	 * Null until a subclass's initViews assigns them; the setters below skip a null view, so calls
	 * made before the first show() have no effect.
	 */
	protected TextView contentView;
	protected TextView titleView;

	public interface ButtonClickListener {
		public void onBtnClick(View v);
	}

	/**
	 * Inflated before initViews runs, so every id that initViews looks up must live in this
	 * layout.
	 */
	public abstract int getLayoutId();

	public abstract void initViews();

	public MyDialogBase(Context context) {
		super(context, ResourceIds.Style.MyDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		Window window = this.getWindow();
		WindowManager wm = window.getWindowManager();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Width is a share of the display width: 47% when wider than tall, 84% otherwise. For
		// example, 1920x1080 gives (int)(1920*0.47)=902 px and 1080x1920 gives
		// (int)(1080*0.84)=907 px; height is left unchanged.
		if (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight()) { // 横排
			lp.width = (int) ((wm.getDefaultDisplay().getWidth() * 0.47));
		} else {
			lp.width = (int) ((wm.getDefaultDisplay().getWidth() * 0.84));
		}
		window.setAttributes(lp);
		window.setWindowAnimations(ResourceIds.Style.dialog_alpha);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		//设置遮罩的透明度
		window.setDimAmount(0.3f); // 0.5:半透遮罩  0.0f:无遮罩
		initViews();
	}

	/**
	 * Alternative creation path for subclasses: it runs Dialog creation, layout, animation and
	 * transparent background, but skips the width sizing and dim amount.
	 */
	protected void setupWindow(Bundle saveInstanceState, boolean fullScrren) {
		super.onCreate(saveInstanceState);

		setContentView(getLayoutId());

		Window window = this.getWindow();

		window.setWindowAnimations(ResourceIds.Style.dialog_alpha);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		initViews();
	}

	// -----------------------------------------------------
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setTitleVisibility(int visibility) {
		if (titleView != null) {
			titleView.setVisibility(visibility);
		}
	}

	public void setTitleSingleLine(boolean singleLine) {
		if (titleView != null) {
			titleView.setSingleLine(singleLine);
		}
	}

	// -----------------------------------------------------
	public TextView getContentView(){
		return contentView;
	}

	public void setContentVisibility(int visibility){
		if (contentView != null){
			contentView.setVisibility(visibility);
		}
	}

	public void setContent(String content) {
		if (contentView != null) {
			contentView.setText(content);
		}
	}
	/**
	 * Puts the image above the content text; setCompoundDrawables uses the drawable's bounds as
	 * given, so they are set to its minimum size first or it would draw with empty bounds.
	 */
	public void setContentDrawable(int imageResourceId){
	    if(contentView !=null){
	        Resources rsc = mContext.getResources();
	        Drawable top = rsc.getDrawable(imageResourceId);
	        top.setBounds(0,0, top.getMinimumWidth(), top.getMinimumHeight());
	        contentView.setCompoundDrawables(null, top, null, null);
	    }
	}
}
