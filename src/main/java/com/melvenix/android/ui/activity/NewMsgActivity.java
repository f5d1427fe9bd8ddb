/*
 * Shows a filtered message list by hosting a NewMsgFragment configured from intent extras.
 * handleIntent reads the extras into fields and sets the title per show type, so it must run
 * before the fragment is built from those fields. Some types add a right title button: one-click
 * read sends a clear-unread request, "speak" opens a chat, and the chat-box type opens a menu
 * whose confirmed action asks the server to clear the chat box. The status bar is then set to
 * white with dark content.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.dailog.PopupDialog;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.ClearChatBoxRequest;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.log.Logger2;
import com.galvonex.request.ClearPunreadRequest;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 新消息
 */
public class NewMsgActivity extends SwipeBackActivity {

	private Group currentGroup;
	private int showType;
	private String publicId;
	private String groupName;
	/**
	 * The empty default is replaced in handleIntent by getStringExtra, which returns null when the
	 * extra is missing.
	 */
	private String networkId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		initActionBar(this);
		// Called after initActionBar because setTitleByType writes to mTitleBar.
		handleIntent(getIntent());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// With a null intent handleIntent only finishes, so this still builds a fragment with
		// showType left at 0 and the other fields unset.
		NewMsgFragment newMsgHomeFragment = NewMsgFragment.newInstance(showType);
		newMsgHomeFragment.setPublicId(publicId);
		newMsgHomeFragment.setFilterGroup(currentGroup);
		newMsgHomeFragment.setTopBarVisible(false);
		newMsgHomeFragment.setNetworkId(networkId);
		fragmentTransaction.replace(R.id.group_timeline, newMsgHomeFragment);
		fragmentTransaction.commitAllowingStateLoss();
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setStatusBarMode(1);
        statusBarConfig.setStatusBarColor(getResources().getColor(R.color.white));
        statusBarConfig.setStatusBarDark(true);
        // Applies white status bar color with dark icons to this activity.
        statusBarConfig.apply(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Types not listed, and type 0 from a null intent, keep the default title and hidden right
	 * button from initTitleBar.
	 */
	private void setTitleByType(int showType) {
		switch (showType) {
			case 1:
				mTitleBar.setTopTitle(R.string.title_public_account_kingdee);
				mTitleBar.setRightBtnStatus(View.VISIBLE);
				mTitleBar.setRightBtnText(getString(R.string.one_click_read));
				mTitleBar.setTopRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        Logger2.debug("im-msg", "public");
						AnalyticsTracker.onEvent("Subscription number", "subscription message one-click read");
						// Enqueued asynchronously; both callbacks are empty, so nothing on this
						// screen changes from the result.
						ClearPunreadRequest req = new ClearPunreadRequest(new Response.ResponseCallback<ClearPunreadRequest.ClearPunreadResult>() {
							@Override
							protected void onSuccess(ClearPunreadRequest.ClearPunreadResult result) {

							}

							@Override
							protected void onFail(NetworkException exception) {

							}
						});
						NetManager.getInstance().enqueue(req);
					}
				});
				break;
			case 2:
				mTitleBar.setTopTitle(R.string.title_mutil_sessions);
				break;
			case 3:
				// For types 3 and 5 the title comes from the GroupName extra rather than a string
				// resource.
				mTitleBar.setTopTitle(groupName);
				mTitleBar.setRightBtnStatus(View.VISIBLE);
				mTitleBar.setRightBtnText(getString(R.string.speak));
				mTitleBar.setTopRightClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens a chat with the id from the PublicId extra.
						ActivityIntentTools.openChatWithUser(NewMsgActivity.this, publicId);
					}
				});

				break;
			case 5:
				mTitleBar.setTopTitle(groupName);
				break;
			case 8:
				mTitleBar.setTopTitle(R.string.title_do_not_disturb_folded_group);
				break;
			case 9:
				mTitleBar.setTopTitle(R.string.title_external_groups_folded_group);
				break;
			case 10:
				mTitleBar.setTopTitle(R.string.title_chat_box_folded_group);
				mTitleBar.setRightBtnStatus(View.VISIBLE);
				mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
				mTitleBar.setTopRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new dialog is built on each click, so the isShowing check below sees a
						// fresh instance.
						PopupDialog popDialog = new PopupDialog(NewMsgActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						popDialog.setMoveAllListener(new PopupDialog.MoveAllListener() {
							@Override
							public void onMoveAllClick() {
								// Asks for confirmation first; cancel does nothing, confirm
								// reports the action and sends the clear request.
								DialogUtils.createTwoButtonDialog(NewMsgActivity.this, "", getString(R.string.chat_box_remove_all_chats),
										getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
											@Override
											public void onBtnClick(View id) {
											}
										}, getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
											@Override
											public void onBtnClick(View id) {
                                                AnalyticsTracker.onEventWithParam(
                                                        "session_type","chat_box","全部移出会话盒子");
                                                ClearChatBoxRequest req = new ClearChatBoxRequest(null);
												// The response is delivered on the main thread and
												// then ignored.
												NetManager.getInstance().executeRx(req).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<ClearChatBoxRequest.ClearChatBoxResult>>() {
                                                    @Override
                                                    public void accept(Response<ClearChatBoxRequest.ClearChatBoxResult> clearChatBoxResultResponse) throws Exception {

                                                    }
                                                });

											}
										}, true, true);
							}
						});
						if (!popDialog.isShowing()) {
							popDialog.showAsDropDown(mTitleBar.getTopRightBtn(), 0, 0);
						}

					}
				});
				break;

		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Default title and hidden right button, which setTitleByType overrides for the types it
		// handles.
		mTitleBar.setTopTitle(R.string.title_public_account);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	public void handleIntent(Intent intent) {
		// Closes the screen when there is no intent, leaving every field at its default.
		if (null == intent) {
			// 容错
			finish();
			return;
		}
		// Defaults to type 1 when the extra is absent. Example: ShowType 3 sets the group name as
		// title and a "speak" button that opens a chat with publicId.
		showType = intent.getIntExtra("ShowType", 1);
		publicId = intent.getStringExtra("PublicId");
		groupName = intent.getStringExtra("GroupName");
		currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
		networkId = intent.getStringExtra("networkId");
		setTitleByType(showType);
	}

}
