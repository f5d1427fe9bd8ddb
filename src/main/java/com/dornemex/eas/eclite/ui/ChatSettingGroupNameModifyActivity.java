/*
 * Lets the user edit either a group's name or their own nickname within a group, with the mode
 * picked by the "biz" extra and kept in bizType, which steers the title, the length limit and
 * which save runs. In group name mode the edited text goes back to the caller as the "groupname"
 * result extra, with no network call. In nickname mode the user's name plus a hyphen is shown as a
 * fixed prefix, and saving sends the prefixed nickname to the server. Only after the server
 * succeeds is it written to GroupNicknameStore and the activity closed.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.dialog.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity{
	private String bizType;
	EditText groupNameEditor;
	private View clearView;
	private TextView nicknamePrefixView;
	private String nicknamePrefix;
	private String groupId;
	
	/**
	 * Each save path closes through here, so both play the slide-out animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
	}
	
	/**
	 * Expects the launching intent to carry extras: "biz" equal to "nickname" selects nickname
	 * mode and reads "groupId"; any other value uses "groupname" as the starting text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting_groupname_editor_activity);
		Bundle extras = getIntent().getExtras();
		String oldgroupname = extras.getString("groupname");
		bizType = extras.getString("biz");

		initActionBar(this);

		groupNameEditor = (EditText) findViewById(R.id.group_name_editor);
		if ("nickname".equals(bizType)) {
			groupId = extras.getString("groupId");
			// The prefix is the user's name plus a hyphen. For a user named "Li", the prefix is
			// "Li-", and a stored "Li-Boss" is edited as "Boss". Only the leading prefix is
			// stripped.
			nicknamePrefix = Me.get().getMe().name + "-";
			// The store is keyed by the person id or the external id, depending on whether the
			// group is external; onSuccess uses the same key, so a saved nickname is found here
			// next time.
			String nickname = GroupNicknameStore.getNicknameByGroupIdPersonId(groupId, Me.get().getPersonIdOrExtId(FileLinkUtils.isExtGroup(groupId)));
			if (nickname != null && nickname.startsWith(nicknamePrefix)) nickname = nickname.substring(nicknamePrefix.length());
			groupNameEditor.setText(nickname);
			// The limit covers only the typed part, since the prefix is added on save; with prefix
			// "Li-" a stored nickname can reach 23 characters.
			groupNameEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		} else {
			groupNameEditor.setText(oldgroupname);
			groupNameEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		}
		// Runs 200 ms later on the view's queue: moves the cursor to the end of the text and asks
		// for the soft keyboard only if the editor accepted focus.
		groupNameEditor.postDelayed(new Runnable() {
			@Override
			public void run() {
				String text = groupNameEditor.getText().toString();
				groupNameEditor.setSelection(text.length());
				if (groupNameEditor.requestFocus()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(groupNameEditor, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 200);

		// The setText calls above run before this watcher is attached, so only later edits toggle
		// the clear button.
		groupNameEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchText = groupNameEditor.getText().toString();
				if (!(searchText == null || searchText.length() <= 0)) {
					clearView.setVisibility(View.VISIBLE);// 显示X
				} else {
					clearView.setVisibility(View.GONE);// 隐藏X
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearView = findViewById(R.id.search_header_clear);
		clearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") also fires the watcher, which hides the button again.
				clearView.setVisibility(View.GONE);
				groupNameEditor.setText("");
			}
		});

		nicknamePrefixView = (TextView) findViewById(R.id.tv_nickname_prefix);
		// Outside nickname mode the prefix view keeps whatever the layout gives it.
		if ("nickname".equals(bizType)) {
			nicknamePrefixView.setText(nicknamePrefix);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if ("nickname".equals(bizType)) {
			mTitleBar.setTopTitle(R.string.group_nickname_list_title);
		} else {
			mTitleBar.setTopTitle(R.string.ext_522);
		}
		mTitleBar.setRightBtnText(getString(R.string.ext_523));
		mTitleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("nickname".equals(bizType)) {
					saveNickname();
				} else {
					saveGroupName();
				}
			}
		});
	}

	private void saveGroupName() {
		// Blank input opens a dialog and the activity stays open; otherwise the untrimmed text is
		// returned, so "  Team " comes back with its spaces.
		if (!StringUtils2.isBlank(groupNameEditor.getText().toString().trim())) {
			Intent intent = new Intent();
			intent.putExtra("groupname", groupNameEditor.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			DialogUtils.createSimpleActivityDialog(ChatSettingGroupNameModifyActivity.this, null, getString(R.string.ext_524), getString(R.string.sure), null);
		}
	}

	private void saveNickname() {
		String nickname = groupNameEditor.getText().toString().trim();
		if (nickname == null) nickname = "";
		// An empty entry is sent as "" without the prefix; "Boss" becomes "Li-Boss".
		if (!TextUtils.isEmpty(nickname)) nickname = nicknamePrefix + nickname;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("groupId", groupId);
			jsonObject.put("nickName", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A copy the anonymous callback can capture, since nickname is reassigned above.
		String finalNickname = nickname;
		NetManager.getInstance().enqueue(new JSONRequest("xuntong/ecLite/convers/group/updateNickName.action", jsonObject.toString(), new Response.ResponseCallback<String>() {
			@Override
			protected void onSuccess(String response) {
				String personId = Me.get().getPersonIdOrExtId(FileLinkUtils.isExtGroup(groupId));
				// The result intent carries no extras; the new nickname reaches others only
				// through the store.
				GroupNicknameStore.upsert(null, groupId, personId, finalNickname);
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			protected void onFail(NetworkException e) {
				// The activity stays open on failure, so the user can tap save again.
				Toast.makeText(ChatSettingGroupNameModifyActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
