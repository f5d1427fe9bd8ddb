/*
 * Shows the loading layout as a full-width popup that hides itself 2000 ms after each show call.
 * It takes no focus and does not react to touches outside it.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnedex.im.R;

public class LoadingPopupWindow extends PopupWindow {

	private Activity activity;

	private LayoutInflater mLayoutInflater;

	public LoadingPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		mLayoutInflater = LayoutInflater.from(this.activity);
		
		this.setContentView(mLayoutInflater.inflate(R.layout.loading, null));
		
		
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		this.dismissAfterDelay();
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		this.dismissAfterDelay();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		this.dismissAfterDelay();
	}
	
	/**
	 * 2秒后自动隐藏
	 */
	public void dismissAfterDelay(){
		// Each show schedules its own timer and none is cancelled. So a window shown again 1500 ms
		// after the first show is dismissed 500 ms later by the first timer.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 2000);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the window, so
	 * construction needs a looper thread such as the main thread. Any message it receives
	 * dismisses the window.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();
		};
	};
	
}
