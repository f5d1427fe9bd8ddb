/*
 * Lets the user write a custom work status with an emoji and save it. onCreate builds the views,
 * then initContent fills in text and emoji from a StatusInfo passed in the intent. It also wires a
 * text watcher that caps input at 100 characters and strips line breaks. The title bar's save
 * button checks the emoji, non-blank text and a display length of at most 200. saveCustomStatus
 * then sends two requests in turn off the UI thread, caches the result locally and closes the
 * screen with RESULT_OK.
 */
package com.galvonex.contact.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.UpdateStatusRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatusEditActivity extends SwipeBackActivity {

	private EditText statusInput;
	private ImageView emojiIconView;
	private ImageView clearButton;
	private TextView lengthCounter;

	/**
	 * Status passed by the caller under intent_statusinfo; it may be null, in which case the
	 * screen starts with empty text and the default emoji.
	 */
	private StatusInfo originalStatus;

	/**
	 * Emoji string sent with the save; it starts from a string resource and is replaced by the
	 * original status's emoji or a picker choice.
	 */
	private String emoji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_status_edit);
		initActionBar(this);
		initViews();
		initContent();
	}



	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.contact_status_edit_title);
		mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.contact_edit_namecard_save));
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each with its own toast. The
				// length check measures the trimmed text, while the untrimmed text is what gets
				// saved.
				if (TextUtils.isEmpty(emoji)) {
					SafeToast.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip1));
					return;
				}
				if(TextUtils.isEmpty(statusInput.getText().toString().trim())){
					SafeToast.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip2));
					return;
				}
				if (getDisplayLength(statusInput.getText().toString().trim()) > 200) {
					SafeToast.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_error_tip3));
					return;
				}
				TrackUtils.reportEvent("choose_custom_status");
				AnalyticsTracker.trackSimple("Me","Add custom work status_ok_click");
				saveCustomStatus(statusInput.getText().toString(), emoji);

			}
		});

	}

	private void initViews() {
		statusInput = findViewById(R.id.contact_status_edit_input);
		emojiIconView = findViewById(R.id.contact_status_edit_icon);
		clearButton = findViewById(R.id.contact_status_clear_iv);
		lengthCounter = findViewById(R.id.contact_status_limit_length);
		AnalyticsTracker.trackSimple("Me","Add custom work status_click");

	}

	private void initContent() {
		originalStatus = (StatusInfo) getIntent().getSerializableExtra(
				"intent_statusinfo");
		emojiIconView.setImageResource(R.drawable.tt_work_status_taiyang);
		statusInput.setHint(R.string.contact_status_error_tip3);
		clearButton.setVisibility(View.INVISIBLE);
		emoji = ResourceUtils.getStringById(R.string.oppo_98_taiyang);
		if (originalStatus != null) {
			// A status equal to the localized custom placeholder text is treated as no text, so
			// the field stays empty.
			if (!TextUtils.isEmpty(originalStatus.getStatus()) && !originalStatus.getStatus().equals(ResourceUtils.getStringById(R.string.contact_status_custom))) {
				statusInput.setText(originalStatus.getStatus().toString());
				statusInput.setSelection(originalStatus.getStatus().length());
				clearButton.setVisibility(View.VISIBLE);
				updateLengthCounter();
			}
			if (!TextUtils.isEmpty(originalStatus.getEmoji())) {
				emoji = originalStatus.getEmoji();
				// A null or negative id keeps the default icon, but the emoji string is still
				// taken from the original status.
				Integer res = EmojiAliasTable.getEmojiResId(originalStatus);
				if(null != res && res >= 0){
					emojiIconView.setImageResource(res);
				}
			}
		}

		statusInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String statusInputContent = statusInput.getText().toString();
				if (statusInputContent != null && statusInputContent.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is removed before editing s and calling setText, since those changes
				// would otherwise fire this watcher again.
				selectionStart = statusInput.getSelectionStart();
				selectionEnd = statusInput.getSelectionEnd();
				statusInput.removeTextChangedListener(this);

				if (!TextUtils.isEmpty(statusInput.getText())) {
					// Deletes the range just before the cursor, moving the cursor back each pass,
					// until the text is 100 chars. For example, 102 chars with the cursor at 60
					// loses chars 59 and 58, and the cursor ends at 58.
					while (s.toString().length() > 100) {
						s.delete(selectionStart - 1, selectionEnd);
						selectionStart--;
						selectionEnd--;
					}
				}

				// Scans backwards so that deleting a line break does not shift the indices still
				// to be checked; each removal moves the saved cursor back one.
				for (int i = s.length() - 1; i >= 0; i--) {
					if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
						s.delete(i, i + 1);
						selectionStart--;
						selectionEnd--;
					}
				}
				updateLengthCounter();
				statusInput.setText(s);
				// Puts the cursor back at the position adjusted above, since setText would
				// otherwise move it.
				statusInput.setSelection(selectionStart);
				statusInput.addTextChangedListener(this);
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusInput.setText("");
			}
		});

		emojiIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmojiPicker picker = new EmojiPicker(StatusEditActivity.this);
				picker.setListener(new EmojiPicker.OnEmojiSelectedListener() {
					@Override
					public void onEmojiSelected(String emojiStr, int resId) {
						emoji = emojiStr;
						if(resId >= 0) {
							emojiIconView.setImageResource(resId);
						}
					}
				});
				picker.show();
			}
		});
	}

	private void saveCustomStatus(final String statusTxt, final String emojiTxt) {
		LoadingDialogHelper.getInstance().showLoading(this, "");
		// run sends the requests, and success only closes the screen when run has set saved, so a
		// server-side rejection leaves the user on this screen.
		AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

			// Written by run and read by success.
			private volatile boolean saved;

			@Override
			public void success(Object result) {
				LoadingDialogHelper.getInstance().dismissLoading();
				// If the activity has finished while the requests ran, no toast is shown and no
				// result is set.
				if (ActivityUtils.isActivityFinished(StatusEditActivity.this))
					return;
				if (!saved)
					return;
				SafeToast.showShortToast(StatusEditActivity.this, getString(R.string.contact_status_save_success));
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void run(Object transParaent) throws AbsException {
				UpdateStatusRequest reqests = new UpdateStatusRequest(null);
				reqests.setEmoji(emojiTxt);
				reqests.setStatus(statusTxt);
				Response response = NetManager.getInstance()
						.executeSync(reqests);
				// ChangeStatusRequest, which marks the status as type custom, is sent only after
				// UpdateStatusRequest succeeds. On either failure the server's error message is
				// shown and saved stays false.
				if (response.isSuccess()) {
					ChangeStatusRequest request = new ChangeStatusRequest(null);
					request.setStatusType("custom");
					request.setStatus(statusTxt);
					request.setEmoji(emojiTxt);
					Response cRes = NetManager.getInstance().executeSync(request);
					if (cRes.isSuccess()) {
						StatusInfo status = buildStatusInfo(statusTxt, emojiTxt);
						List<StatusInfo> list = new ArrayList<>();
						list.add(status);
						// Caches the new status locally as a one-item list.
						StatusSyncManager.getInstance().saveStatusList(list);
						saved = true;
					} else {
						SafeToast.showShortToast(StatusEditActivity.this, cRes.getError().getErrorMessage());
					}
				} else {
					SafeToast.showShortToast(StatusEditActivity.this, response.getError().getErrorMessage());
				}
			}

			@Override
			public void fail(Object transParaent, AbsException e) {
				LoadingDialogHelper.getInstance().dismissLoading();
				SafeToast.showShortToast(StatusEditActivity.this, e.getMessage());
			}

		});
	}

	private StatusInfo buildStatusInfo(String status, String emoji) {
		StatusInfo s = new StatusInfo();
		// The JSON copy mirrors the fields set below. If a put throws, the exception is ignored
		// and whatever was built so far is still stored on Me.
		JSONObject o = new JSONObject();
		try {
			o.put("eid",Me.get().open_eid);
			o.put("personId",Me.get().id);
			o.put("status",status);
			o.put("emoji",emoji);
			o.put("type","custom");
			s.setJsonObject(o.toString());
		} catch (Exception e) {
		}
		Me.get().setWorkStatusJson(o.toString());
		s.setEid(Me.get().open_eid);
		s.setPersonId(Me.get().id);
		s.setStatus(status);
		s.setEmoji(emoji);
		s.setType("custom");
		return s;
	}

	//获得实际长度：字母算1，汉字等宽字符算2
	public int getDisplayLength(String str) {
		// Chars from 0x0391 to 0xFFE5 add 2, chars up to 0x00FF add 1, and all others add nothing.
		// For example, two Latin letters followed by one CJK character give 1 + 1 + 2 = 4, which
		// is checked against the 200 limit on save.
		char[] chars = str.toCharArray();
		int len = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 0x0391 && chars[i] <= 0xffe5) {
				len += 2;
			} else if (chars[i] >= 0x00 && chars[i] <= 0x00ff) {
				len += 1;
			}
		}
		return len;
	}

	private void updateLengthCounter() {
		// Shows the raw char count against the 100-char cap kept by the text watcher, not the
		// display length used by the save check.
		int length = statusInput.getText().toString().length();
		lengthCounter.setText(length+"/100");
	}

	/**
	 * Cursor positions shared with afterTextChanged, which adjusts them as it deletes characters.
	 */
	private int selectionStart,
			selectionEnd;
}
