/*
 * Runs the check-in group management screen: on panel show it binds the list, the add buttons and
 * the row actions, then pages groups in from the presenter ten at a time. The scroll listener
 * drives paging by requesting the next page when the list goes idle with its last row visible, and
 * the shared loading flag stops that path from asking again while a page is pending. Presenter
 * callbacks append pages, remove a deleted group and switch the empty placeholder. Row deletion
 * goes through a confirmation dialog, and a separate full-screen popup points the user to the
 * group setup screen.
 */
package com.galvonex.checkin.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.CheckinGroupAddAndModifyActivity;
import com.galvonex.checkin.activity.CheckinGroupManageActivity;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.adapter.SignGroupAdapter;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.homepage.CheckInHomePresenter;
import com.galvonex.checkin.widget.DAGroupManageFixedItemView;
import com.galvonex.checkin.widget.DAGroupManageShiftItemView;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.lang.reflect.Method;
import java.util.List;

public class CheckinGroupManageViewHolder extends EmotionPanelBase 
implements View.OnClickListener, CheckInHomePresenter.SignResultListener, CheckInHomePresenter.SignGroupListListener {

	private CheckinGroupManageActivity activity;

	private LinearLayout emptyContainer;
	private PopupWindow setupTipPopup;
	
	private SignGroupAdapter groupAdapter;
	private CheckInHomePresenter presenter;
	/**
	 * Set when a page is requested and cleared in onSignGroupList, so the idle-scroll check does
	 * not request another page while one is pending.
	 */
	private boolean loading = false;
	
	public CheckinGroupManageViewHolder(CheckinGroupManageActivity activity) {
		super();
		this.activity = activity;
		presenter = new CheckInHomePresenter();
		// Both listeners are registered here, so they are in place before onPanelShown issues the
		// first request.
		presenter.setSignResultListener(this);
		presenter.setSignGroupListListener(this);
	}
	
	@Override
	public void onPanelShown() {
		emptyContainer = (LinearLayout) activity.findViewById(R.id.empty_container);
		// Stays hidden until the first list result decides whether there are any groups.
		emptyContainer.setVisibility(View.GONE);
		
		activity.findViewById(R.id.tv_add_sign_group).setOnClickListener(this);
		activity.findViewById(R.id.tv_add_sign_group_2).setOnClickListener(this);
		
		groupAdapter = new SignGroupAdapter(activity, new DAGroupManageFixedItemView.OnFixedItemActionListener() {
			
			@Override
			public void onRemove(SignGroupInfo groupInfo) {
				confirmDeleteGroup(groupInfo);
			}
			
			@Override
			public void onEdit(SignGroupInfo groupInfo) {
				// Add and edit share request code 100, so a result handler cannot tell them apart
				// by the code alone.
				CheckinGroupAddAndModifyActivity.startModify(activity, "fromEdit", groupInfo, 100);
			}
		}, new DAGroupManageShiftItemView.OnShiftItemActionListener() {
			
			@Override
			public void onOpenInWeb(SignGroupInfo groupInfo) {
				// The URL is the host plus a fixed guidance path; it does not depend on the chosen
				// group.
				WebLauncher.openUrl(activity, AppConfig.host + "/attendancelight/guidance/schedule-guidance.html");
			}
		});
		
		// 列表
		ListView groupList = (ListView) activity.findViewById(R.id.group_list);
		View headerView = new View(activity);
		// An 8 dp tall spacer; as a header it takes list position 0, so the adapter's rows sit at
		// positions 1 to count.
		headerView.setLayoutParams(new AbsListView.LayoutParams(0, CommonUtils.dip2px(activity, 8.0f)));
		headerView.setBackgroundColor(activity.getResources().getColor(R.color.bg1));
		groupList.addHeaderView(headerView);
		groupList.setAdapter(groupAdapter);
		groupList.setOnScrollListener(new AbsListView.OnScrollListener() {

			int lastVisiblePosition;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (!loading) {
						int count = groupAdapter.getCount();
						// Because of the header, the last row's list position equals the adapter
						// count: with 10 groups loaded, positions run 0 to 10, so a last visible
						// position of 10 requests the page starting at offset 10.
						if (!groupAdapter.isEmpty() && lastVisiblePosition == count) {
							loadGroupPage(count);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While offline the stored position is left as it was, so the idle check compares
				// against the last value seen online.
				if (!AppConfig2.isNetworkAvailable()) {
					return;
				}
				lastVisiblePosition = groupList.getLastVisiblePosition();
			}
		});
		// The first page starts at offset 0; later pages use the loaded count as the offset.
		loadGroupPage(0);
	}
	
	public void showSetupTip() {
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View popupView = inflater.inflate(R.layout.dialog_sign_group_setup_tip, null);
			popupView.findViewById(R.id.tv_sign_group_setup).setOnClickListener(this);
			popupView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
			popupView.findViewById(R.id.im_pointer).startAnimation(createBlinkAnimation());
			
			// Covers the whole window with a transparent background and does not take focus.
			setupTipPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setupTipPopup.setFocusable(false);
			setupTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
			
			// 设置全屏, 超出状态栏部分
			Class<?> clazz = Class.forName("android.widget.PopupWindow");
			// The method is looked up by name through reflection; if the lookup or the call
			// throws, the catch below prints it and the popup is not shown.
			Method method = clazz.getMethod("setLayoutInScreenEnabled", new Class[]{boolean.class});
			method.invoke(setupTipPopup, true);
			
			setupTipPopup.showAtLocation(activity.getTitleBar(), Gravity.LEFT|Gravity.TOP, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissSetupTip() {
		// Does nothing when the tip was never created or is already closed.
		if (setupTipPopup != null && setupTipPopup.isShowing()) {
			setupTipPopup.dismiss();
		}
	}
	
	private TranslateAnimation createBlinkAnimation() {
		// Moves vertically from -8 to 6 pixels and back every 250 ms, without end.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -8f, 6f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(250);
		return animation;
	}
	
	private void loadGroupPage(int pos) {
		loading = true;
		// Asks for 10 groups starting at pos; the answer comes back through onSignGroupList.
		presenter.requestSignGroups(pos, 10);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.tv_add_sign_group:
		case R.id.tv_add_sign_group_2:
			CheckinGroupAddAndModifyActivity.startAdd(activity, "fromAdd", 100);
			break;
		case R.id.tv_sign_group_setup:
			CheckinGroupSetupActivity.start(activity);
			break;
		case R.id.sign_group_set_dismiss:
			dismissSetupTip();
			break;
		}
	}
	
	private void confirmDeleteGroup(final SignGroupInfo groupInfo) {
		String groupName = groupInfo.getSignGroupName();
		DialogUtils.createTwoButtonDialog(activity, 
				ResourceUtils.getStringById(R.string.sign_delete_group), 
				ResourceUtils.getStringFormatted(R.string.sign_delete_format, groupName), 
				ResourceUtils.getStringById(R.string.cancel), 
				new MyDialogBase.ButtonClickListener() {
					
					@Override
					public void onBtnClick(View v) {
					}
				}, 
				ResourceUtils.getStringById(R.string.confirm), 
				new MyDialogBase.ButtonClickListener() {
					
					@Override
					public void onBtnClick(View v) {
						// The outcome arrives in onSignResult, which shows a toast and removes the
						// row on success.
						presenter.deleteSignGroup(groupInfo);
					}
				}, 
				true, true);
	}

	@Override
	public void onSignGroupList(boolean result, List<SignGroupInfo> groupList) {
		// Cleared before the finished-activity check, so the flag is reset for every response,
		// successful or not.
		loading = false;
		if (ActivityUtils.isActivityFinished(activity)) {
			return;
		}

		// On failure nothing is appended, and the placeholder reflects only what was already
		// loaded.
		if (result) {
			groupAdapter.addGroups(groupList);
		}

		if (groupAdapter.isEmpty()) {
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			emptyContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSignResult(boolean result, SignGroupInfo groupInfo) {
		if (ActivityUtils.isActivityFinished(activity)) {
			return;
		}

		int msgId = result ? R.string.sign_delete_group_success
						: R.string.sign_delete_group_failed;
		SafeToast.showShortToast(MelvenixApplication.getContext(), msgId);

		if (result) {
			// The placeholder is checked again here because removing the last group leaves the
			// list empty.
			groupAdapter.removeGroup(groupInfo);

			if (groupAdapter.isEmpty()) {
				emptyContainer.setVisibility(View.VISIBLE);
			} else {
				emptyContainer.setVisibility(View.GONE);
				groupAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
