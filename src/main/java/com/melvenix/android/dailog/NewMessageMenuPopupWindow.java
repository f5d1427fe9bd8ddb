/*
 * A popup menu inflated from newmessage_layout_menu whose rows all share one click handler.
 * onClick either forwards the tap to the registered MenuActionListener or calls MeetingFacade with
 * the hosting activity, and in every case it then dismisses the popup. The constructor sets the
 * non-disturb label from the focus-push state, wires the row listeners and hides the
 * create-meeting and invite rows.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.ui.activity.focuspush.FocusPushManager;

public class NewMessageMenuPopupWindow extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	
	@Override
	public void onClick(View v) {
		// Cases are chosen by the clicked view's id. If no MenuActionListener is set, the callback
		// is skipped but the popup still closes.
		switch (v.getId()) {
		case R.id.ll_saoyisao://扫一扫
			if(menuListener != null){
				menuListener.onScanClick();
			}
			break;
		case R.id.ll_create_meeting://发起会议
			// mContext is cast to FragmentActivity, so the popup must be built with a
			// FragmentActivity for the meeting rows to work.
			MeetingFacade.enterZoomRoom((FragmentActivity) mContext);
			AnalyticsTracker.trackSimple("+", "click new meeting");
			break;
		case R.id.ll_join_meeting://加入会议
			// The join-meeting row calls exitZoomRoom.
			MeetingFacade.exitZoomRoom((FragmentActivity) mContext);
			AnalyticsTracker.trackSimple("+", "click jolin meeting");
			break;
		case R.id.ll_invite://邀请
			if(menuListener != null){
				menuListener.onInviteClick();
			}
			break;
		case R.id.create_session://创建会话
			if(menuListener != null){
				menuListener.onCreateSessionClick();
			}
			break;
		case R.id.ll_send2computer://传到电脑
			if(menuListener != null){
				menuListener.onSendToComputerClick();
			}
			break;
		case R.id.ll_non_disturb://免打扰
			if(menuListener != null){
				menuListener.onNonDisturbClick();
			}
			break;

		default:
			break;
		}
		// This runs after every case, including ids that match nothing.
		dismiss();
	}
	
	
	public void setMenuListener(MenuActionListener menuListener) {
		this.menuListener = menuListener;
	}


	/**
	 * This stays null until setMenuListener is called.
	 */
	private MenuActionListener menuListener;
	public interface MenuActionListener{
		void onCreateSessionClick();
		void onInviteClick();
		void onSendToComputerClick();
		void onScanClick();
		void onNonDisturbClick();
	}
	
	public NewMessageMenuPopupWindow(Context context, int width, int height) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		View view = LayoutInflater.from(mContext).inflate(R.layout.newmessage_layout_menu, null);
		setContentView(view);
		
		// The label is chosen once at construction. A later change to the focus-push state is not
		// reflected until a new popup is built.
		if(FocusPushManager.getInstance().isFocusPushActive()){
			((TextView)view.findViewById(R.id.tv_non_disturb)).setText(ResourceUtils.getStringById(R.string.exit_focus_push));
		}else{
			((TextView)view.findViewById(R.id.tv_non_disturb)).setText(ResourceUtils.getStringById(R.string.focus_push_mode));
		}
		
		view.findViewById(R.id.ll_saoyisao).setOnClickListener(this);
		view.findViewById(R.id.create_session).setOnClickListener(this);
		view.findViewById(R.id.ll_invite).setOnClickListener(this);
		view.findViewById(R.id.ll_send2computer).setOnClickListener(this);
		view.findViewById(R.id.ll_non_disturb).setOnClickListener(this);
		// The create-meeting row is hidden and gets no click listener here.
		view.findViewById(R.id.ll_create_meeting).setVisibility(View.GONE);
		view.findViewById(R.id.ll_join_meeting).setOnClickListener(this);
		
		// The invite row keeps its click listener and gets its label text, but it is hidden.
		view.findViewById(R.id.ll_invite).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.tv_invite)).setText(R.string.titlebar_popupwinodw_item_invente);
		view.findViewById(R.id.ll_send2computer).setVisibility(View.VISIBLE);
	}

	
}
