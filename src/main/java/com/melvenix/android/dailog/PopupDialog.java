/*
 * A popup with a single "move all" entry inflated from newmessage_chat_box_layout_menu. Tapping
 * the entry calls the MoveAllListener if one is set, then dismisses the popup.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alnedex.im.R;

public class PopupDialog extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_all_chat_box:
			if(moveAllListener != null){
				moveAllListener.onMoveAllClick();
			}
			break;

		default:
			break;
		}
		// The popup closes on every click, whether or not a listener is registered.
		dismiss();
	}
	
	
	public void setMoveAllListener(MoveAllListener moveAllListener) {
		this.moveAllListener = moveAllListener;
	}


	private MoveAllListener moveAllListener;
	public interface MoveAllListener{
		void onMoveAllClick();
	}
	
	/**
	 * Because it is focusable, touchable outside and has a transparent background, taps outside
	 * the popup close it.
	 */
	public PopupDialog(Context context, int width, int height) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		View view = LayoutInflater.from(mContext).inflate(R.layout.newmessage_chat_box_layout_menu, null);
		setContentView(view);
		view.findViewById(R.id.move_all_chat_box).setOnClickListener(this);
	}
}
