/*
 * Shows the result dialog after a share and lets the user either return to the sharing app or
 * stay. onCreate reads the user, group and app ids from the intent and resolves a cached group. It
 * then labels the buttons according to the share type and app name and shows the success image
 * only when the success extra is set. The return button broadcasts light_app_share or brings a
 * contact or forward picker back to the top. The stay button opens the matching chat or the home
 * screen.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.utils.ActivityRegistry;

import java.util.List;
import java.util.Map;

/**
 * 分享到外部APP请求成功的提示对话框
 */
public class DialogShareSuccessActivity extends BaseFragmentActivity {
	private Button backButton, stayButton;// 返回应用|继续停留
	/**
	 * Holds this activity, used inside the click listeners to send broadcasts.
	 */
	private Activity hostActivity = this;
	private Group group = null;
	private String groupId;
	private String userId;
	private String appid;
	private boolean showSuccess = false;
	private ImageView successImage;
	private TextView shareText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_success);

		userId = getIntent().getStringExtra("userId");
		groupId = getIntent().getStringExtra("groupId");
		appid = getIntent().getStringExtra("appId");

		if (StringUtils2.isEmpty(groupId)) {
			// When no group id is passed, the single-chat group for userId is looked up. The group
			// object is loaded only if some non-empty id results, so group can stay null.
			groupId = Cache.getSingleGroupId(userId);
		}

		if (!StringUtils2.isEmpty(groupId)) {
			group = Cache.loadGroup(groupId);
		}

		// 外部应用通过隐式意图调用时，从Uri中获取应用名称
		String appName = getIntent().getStringExtra("appName");
		if (StringUtils2.isEmpty(appName)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				appName = uri.getQueryParameter("appName");
			}
		}

		final String shareType = getIntent().getStringExtra("shareType");

		stayButton = (Button) findViewById(R.id.stay_in_paper);
		backButton = (Button) findViewById(R.id.back_to_applications);
		backButton.setText(
				String.format(getString(R.string.ext_538), StringUtils2.isEmpty(appName) ? "" : appName));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an app id, the button only broadcasts and closes. With one, it brings
				// back an open PersonContactsSelectActivity, otherwise an open
				// ForwardingSelectActivity, passing cmdFinish. When neither is registered, nothing
				// happens and the dialog stays open.
				if (TextUtils.isEmpty(appid)  ) {
					hostActivity.sendBroadcast(new Intent("light_app_share"));
					finish();
					FoldUtils.finishSelf();
				} else {
					Map<String, List<Activity>> lists = ActivityRegistry.getActivitiesByName();
					if (lists != null && lists.get(PersonContactsSelectActivity.class.getSimpleName()) != null) {
						Intent intent = new Intent(DialogShareSuccessActivity.this, PersonContactsSelectActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("cmdFinish", true);
						startActivity(intent);
						finish();
					} else if (lists != null && lists.get(ForwardingSelectActivity.class.getSimpleName()) != null) {
						Intent intent = new Intent(DialogShareSuccessActivity.this, ForwardingSelectActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("cmdFinish", true);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// Light-app shares hide the return button, and the stay button acts as the single confirm
		// button.
		if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
			backButton.setVisibility(View.GONE);
			stayButton.setText(R.string.sure);
		} else {
			stayButton.setText(R.string.ext_539);
		}
		stayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hostActivity.sendBroadcast(new Intent("light_app_share"));
				// Light-app and red-packet shares open a chat, trying in turn the loaded group,
				// the bare group id and the user id. If all are missing, the dialog just closes.
				// Other share types go to the home class.
				if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType) || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)) {
					if (group != null) {
						openGroupChat(group);
					} else if (groupId != null) {
						ActivityIntentTools.openChatByGroupId(DialogShareSuccessActivity.this, groupId);
						finish();
					} else if (userId != null) {
						Intent intent = new Intent();
						intent.putExtra("userId", userId);
						intent.setClass(DialogShareSuccessActivity.this,
								ChatActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						finish();
					}

				} else {
					ActivityIntentTools.startActivity(DialogShareSuccessActivity.this,
							FoldUtils.getHomeClass());
				}
			}
		});

		// 增加分享成功失败的状态和相关的逻辑
		showSuccess = getIntent().getBooleanExtra("extra_show_success", false);
		successImage = (ImageView) findViewById(R.id.iv_share_suc);
		successImage.setVisibility(showSuccess ? View.VISIBLE : View.GONE);

		shareText = (TextView) findViewById(R.id.tv_share);
		if (!showSuccess) {
			shareText.setText(R.string.tip);
		}
	}

	private void openGroupChat(Group group) {
		Intent intent = new Intent();
		intent.setClass(this,
				ChatActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", group.groupName);
		// A user id is added only when the group has exactly one participant, that participant's
		// id.
		if (group.paticipant.size() == 1) {
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without calling the superclass, so the base key handling is
		// skipped and back does not take its default path here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
