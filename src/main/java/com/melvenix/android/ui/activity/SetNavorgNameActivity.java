/*
 * Lets the user rename the current company and reports the outcome to whichever screen opened it.
 * The launching intent supplies the old name and two origin flags; a text watcher shows or hides
 * the clear icon, and the complete button checks the display length before sending a modify
 * request. The server callback records errorCode and nameChanged and shows dialogs for name
 * conflicts or review cases. On success it updates Me, then either writes the name into the local
 * company record (when opened from the me fragment) or returns it to the caller. Back navigation
 * reports the code and new name to a light app caller only after a response has arrived.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.message.openserver.CompanyInfoModifyRequest;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 设置企业名称的界面
 * 
 */
public class SetNavorgNameActivity extends SwipeBackActivity implements
		View.OnClickListener {
	EditText companyNameInput;
	ImageView clearImage;
	Button completeButton;
	/**
	 * Filled by initIntentData from "intent_old_companyName". It may be null when the extra is
	 * absent.
	 */
	private String oldCompanyName;
	MyCompanyDataHelper companyDataHelper;

	/**
	 * Set only on a successful response. After a failed attempt it stays null, so back-navigation
	 * results for a light app carry a null name.
	 */
	private String newCompanyName;
	/**
	 * These codes are stored in errorCode and sent back to a light app caller. Success uses the
	 * literal 14300 in the response callback instead of a field.
	 */
	public final int RESULT_NAME_EXISTED = 14301;// 名字已存在
	public final int RESULT_NAME_SHOULD_CHECK = 14302;// 名字不好判断
	public final int RESULT_OTHER_ERROR = 14303;// 其他错误
	private int networkRequestId = -1;
	private boolean fromMeFragment = false;
	private boolean fromLightApp = false;
	/**
	 * Stays -1 until a server response assigns one of the codes above.
	 */
	private int errorCode = -1;
	/**
	 * Set true on every server response, failure included, so it means "a response arrived" rather
	 * than "the rename succeeded".
	 */
	private boolean nameChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setnavorg_name);
		companyDataHelper = new MyCompanyDataHelper(this);
		initActionBar(this);
		// Must run before initView, which prefills the input from oldCompanyName.
		initIntentData();
		initView();
	}

	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.contact_team_name);
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
				"");
		// Mirrors onBackPressed, so the title-bar back button and the hardware back key return the
		// same result.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 若lightApp中修改了企业名称，则返回新的企业名称给lightApp
				if (fromLightApp && nameChanged) {
					Intent intent = new Intent();
					intent.putExtra("result_change_name_errorcode", errorCode);
					intent.putExtra("result_change_name_newname", newCompanyName);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	private void initView() {
		companyNameInput = (EditText) findViewById(R.id.input_company);
		clearImage = (ImageView) findViewById(R.id.create_company_input_clear);
		completeButton = (Button) findViewById(R.id.input_complete);

		clearImage.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		companyNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the editor instead of s and trims it, so whitespace-only text hides the
				// clear icon.
				String str = companyNameInput.getText().toString().trim();
				if (str != null && str.length() > 0) {
					clearImage.setVisibility(View.VISIBLE);
				} else {
					clearImage.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A missing or empty old name leaves the input blank with the clear icon hidden.
		if (!TextUtils.isEmpty(oldCompanyName)) {
			companyNameInput.setText(oldCompanyName);
			// 光标定位到文末
			ViewUtils2.moveCursorToEnd(companyNameInput);
			clearImage.setVisibility(View.VISIBLE);
		} else {
			clearImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		// 清空输入
		case R.id.create_company_input_clear:
			// Clearing fires the text watcher, which hides the clear icon again.
			companyNameInput.setText("");
			break;
		// 完成输入
		case R.id.input_complete:
			// Limit is 120 display units from getDisplayLength. For example, 60 Chinese characters
			// give 120 and pass, while 61 give 122 and show the length error. Empty input is
			// rejected later in submitCompanyName.
			if (getDisplayLength(companyNameInput.getText().toString().trim()) > 120) {
				DialogUtils.createSimpleActivityDialog(this, null, this
						.getString(R.string.create_enterprise_error_length), this
						.getString(R.string.contact_makesure), null);
			} else {
				submitCompanyName();
			}
			break;
		default:
			break;
		}

	}

	private void initIntentData() {
		Intent intent = getIntent();
		oldCompanyName = intent.getStringExtra("intent_old_companyName");
		// Missing boolean extras default to false, which selects the plain return-result path
		// after a successful rename.
		fromMeFragment = intent.getBooleanExtra(
				"intent_is_from_mefragment", false);
		fromLightApp = intent.getBooleanExtra(
				"intent_is_from_light_app", false);
	}

	/**
	 * 提交企业名称至服务器
	 */
	private void submitCompanyName() {
		// Trimming first means whitespace-only input counts as empty and never reaches the server.
		if (StringUtils2.isEmpty(companyNameInput.getText().toString().trim())) {
			DialogUtils.createSimpleActivityDialog(this, null, getResources().getString(
					R.string.enterprise_name_empty_error), this
					.getString(R.string.contact_makesure), null);
			return;
		}
		CompanyInfoModifyRequest request = new CompanyInfoModifyRequest();
		request.eid = Me.get().open_eid;
		request.name = companyNameInput.getText().toString().trim();
		// The callback casts the delivered object to InviteResult, so the sender must hand back
		// that type.
		EcliteRequestSender.executeWithDialog(this, request,
				new OrderResponse(), new ResultCallback() {

					@Override
					public void onResult(Object result) {
                        handleResult((InviteResult) result);
					}

                    public void handleResult(InviteResult result){
                        // The generic failure text is used unless the server sent its own error
                        // message.
                        String mesg = SetNavorgNameActivity.this.getString(R.string.contact_change_teamname_fail);
                        if (!StringUtils2.isEmpty(result.getError())) {
                            mesg = result.getError();
                        }

                        // Set before checking success, so a light app caller gets errorCode on
                        // back navigation even after a failure.
                        nameChanged = true;// 企业改名

                        if (result.isSuccess()) {
                            // Sent before the review check, so receivers of
                            // "define_change_orgname" are notified even when the name is still
                            // pending a check.
                            ResourceUtils.getAppContext().sendBroadcast(new Intent("define_change_orgname"));
                            newCompanyName = companyNameInput.getText().toString().trim();// 记录新的公司名字
                            // Success but flagged for checking: the new name is recorded but Me is
                            // not updated. The dialog's button calls finish() directly, bypassing
                            // onBackPressed, so no result intent is set on this path.
                            if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == result
                                    .getErrorCode()) {
                                errorCode = RESULT_NAME_SHOULD_CHECK;// 名字不好判断
                              DialogUtils.createSimpleActivityDialog(SetNavorgNameActivity.this,
                                        null, mesg, SetNavorgNameActivity.this
                                                .getString(R.string.contact_makesure),
                                        new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View arg0) {
                                                finish();
                                            }
                                        });
                            } else {
                                Me.get().setCurrentCompanyName(
                                        companyNameInput.getText().toString().trim());

                                // From the me fragment, the result is set and the screen closed
                                // only after the local record update succeeds in
                                // updateNetworkName.
                                if (fromMeFragment) {
                                    // 改名成功后需要修改网络中的名字
                                    updateNetworkName(companyNameInput.getText().toString()
                                            .trim());
                                } else {
                                    errorCode = 14300;// 改名成功
                                    Intent intentData = new Intent();
                                    // The new name goes back under the same key the caller used to
                                    // pass the old one in.
                                    intentData
                                            .putExtra(
                                                    "intent_old_companyName",
                                                    companyNameInput.getText().toString().trim());
                                    // 若lightApp中修改了企业名称，则返回新的企业名称给lightApp
                                    if (fromLightApp) {
                                        intentData.putExtra("result_change_name_errorcode",
                                                errorCode );
                                        intentData.putExtra("result_change_name_newname",
                                                newCompanyName);
                                    }
                                    setResult(RESULT_OK, intentData);
                                    finish();
                                }
                            }
                        } else {
                            // 企业名称已存在
                            if (ExceptionCodeMessage.ERR_CODE_NAME_EXISTED == result
                                    .getErrorCode()) {
                                String name = companyNameInput.getText().toString().trim();
                                String messageContent = getResources().getString(
                                        R.string.enterprise_exist);
                                errorCode = RESULT_NAME_EXISTED;// 改名失败（名字已存在）
                               // Name conflict: the first button clears the input and refocuses it
                               // for another try. The second opens the customer service dialog.
                               DialogUtils.createDialogWithTwoTexts(SetNavorgNameActivity.this, null,
                                        "\"" + name + "\"" + messageContent,
                                        SetNavorgNameActivity.this
                                                .getString(R.string.cancel),
                                        new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View arg0) {
                                                companyNameInput.setText("");
                                                companyNameInput.requestFocus();
                                            }
                                        }, ResourceUtils.getStringById(R.string.act_app_details_layout_tv_customer_service_text),
										new MyDialogBase.ButtonClickListener() {
											@Override
											public void onBtnClick(View arg0) {
												showContactServiceDialog();
											}
										});

                            } else if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == result
                                    .getErrorCode()) {
                                // 名字不好判断
                                errorCode = RESULT_NAME_SHOULD_CHECK;
                                // Failure with the check code: the dialog only informs the user,
                                // and the screen stays open for editing.
                                DialogUtils.createSimpleActivityDialog(SetNavorgNameActivity.this,
                                        null, mesg, SetNavorgNameActivity.this
                                                .getString(R.string.contact_makesure), null);
                            } else {
                                // 其他错误
                                errorCode = RESULT_OTHER_ERROR;
                                // Any other error code shows the server message, or the generic
                                // failure text, and keeps the screen open.
                                DialogUtils.createSimpleActivityDialog(SetNavorgNameActivity.this,
                                        null, mesg, SetNavorgNameActivity.this
                                                .getString(R.string.contact_makesure), null);
                            }

                        }
                    }

				});

	}

	private void showContactServiceDialog(){
		// Shows the first hotline number. Cancel clears and refocuses the input as in the conflict
		// dialog, and the other button dials that number through CommonUtils.dialPhone.
		DialogUtils.createDialogWithTwoTexts(this,
				null,
				ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0],
				ResourceUtils.getStringById(R.string.cancel),
				new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View arg0) {
						companyNameInput.setText("");
						companyNameInput.requestFocus();
					}
				},
				ResourceUtils.getStringById(R.string.contact_login_checkconde_dail),
				new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View arg0) {
						CommonUtils.dialPhone(SetNavorgNameActivity.this,
								ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
					}
				});
	}

	/**
	 * 改名成功时需要修改网络中的名字
	 */
	private void updateNetworkName(final String name) {
		// If the name or network id is empty, this returns without setting a result or finishing.
		// The user then stays on the screen even though the server rename succeeded.
		final String netWorkId = AccountHelper.getNetworkId();
		if (StringUtils2.isEmpty(name)
				|| StringUtils2.isEmpty(netWorkId))
			return;
		// run does the database work; success then sets the result and closes the screen. fail
		// only logs, leaving the screen open with no result set.
		networkRequestId = AsyncTaskHelper.execute(null,
				new AsyncTaskHelper.AsyncCallback<Object>() {

					@Override
					public void success(Object result) {
						Intent intentData = new Intent();
						intentData.putExtra("intent_old_companyName",
								companyNameInput.getText().toString().trim());
						setResult(RESULT_OK, intentData);
						finish();
					}

					@Override
					public void run(Object arg0) throws AbsException {
						// Loads the stored company record for the current network, overwrites its
						// networkName with the new name and saves it back.
						CompanyContact navorgInfo = companyDataHelper
								.queryByNetworkId(netWorkId);
						navorgInfo.networkName = name;

						companyDataHelper.updateContact(navorgInfo);
					}

					@Override
					public void fail(Object arg0, AbsException e) {
						Log.d("SetNavorgNameActivity", e.getMessage());
					}
				});
	}

	/**
	 * A result is set only for a light app caller after a server response. In every other case the
	 * activity just finishes, leaving any result set earlier unchanged.
	 */
	@Override
	public void onBackPressed() {
		// 若lightApp中修改了企业名称，则返回新的企业名称给lightApp
		if (fromLightApp && nameChanged) {
			Intent intent = new Intent();
			intent.putExtra("result_change_name_errorcode", errorCode);
			intent.putExtra("result_change_name_newname", newCompanyName);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 根据字符内容，获得 该字符串实际打印出来的样子
	 */
	public int getDisplayLength(String str) {
		// Characters in 0x0391–0xFFE5 count 2, those in 0x0000–0x00FF count 1, and those between
		// 0x0100 and 0x0390 count 0. For example, "ab中" gives 1 + 1 + 2 = 4. Each surrogate half
		// falls in the two-unit range, so a character outside the basic plane counts 4.
		int length = 0;
		char[] c_text = str.toCharArray();
		for (int i = 0; i < c_text.length; i++) {
			if (c_text[i] >= 0x0391 && c_text[i] <= 0xFFE5) { // 中文字符范围
				length += 2; // 中文打印的时候占了两个字节，其余都默认占一个字节
			} else if (c_text[i] >= 0 && c_text[i] <= 0x00ff) { // latin字符范围
				length++;
			}
		}
		return length;
	}

}
