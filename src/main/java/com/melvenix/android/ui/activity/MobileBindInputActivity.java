/*
 * Screen for entering the phone number, either to bind it after third-party login or to change or
 * enter a number, built on the flow base class. onCreate inflates the layout, finds the views,
 * wires the listeners, reads the third-party credentials and chooses the tip text from fromSource
 * and fromWhere. Tapping next strips dashes, validates the number, adds the selected country code
 * and disables the button. In change mode (fromWhere 2) it first checks the number with the
 * server, and otherwise it asks to send a code. When a code is sent, the third-party path opens
 * the verification-code screen, and the other path opens MobileBindVCodeActivity for result 108.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.CountryCodeSelector;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.view.ThemeHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckUpdatePhoneRequest;
import com.galvonex.web.ui.WebLauncher;

/**
 * 手机号码输入界面（第三方登录绑定或更换手机号码）
 */
public class MobileBindInputActivity extends MobileBindFrameActivity {
	private EditText phoneEditText;
	private Button nextButton;
	private TextView tipsTextView;
	private TextView helpTextView;

	private ImageView decorCircleImage73;
	private ImageView decorCircleImage60;
	private ImageView decorCircleImage44;
	private ImageView decorCircleImage67;
	
	/**
	 * Opened in a web page when the help text is tapped.
	 */
	private final String helpUrl = "https://help.example/h5preview/U36c0ac1431fd07fa0affa31d795b29347641f1b0";

	/**
	 * unionId, accessToken and wechatOpenId are third-party credentials read from the intent
	 * extras by initData; each stays null when the extras are absent.
	 */
	private String unionId;
	private String accessToken;
	private String wechatOpenId;
	/**
	 * Supplies the country code joined onto the number, and handles result 118 from the country
	 * picker.
	 */
	private CountryCodeSelector loginHelper;
	/**为 true 时，输入内容变化后会自动格式化号码；选择国家码后由选择结果更新。
	 * */
	private boolean softInputHidden = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initLayout, because findViewById depends on it.
		setContentView(R.layout.fag_mobile_bind);
		initActionBar(this);
		initLayout();
		initListener();
		initData();
		// The third-party source takes precedence over fromWhere 2 when choosing the tip text.
		if("activity_login_third".equals(fromSource)){
			tipsTextView.setText(R.string.mobile_bind_bind_phone_number);
		}else if(fromWhere == 2){
			tipsTextView.setText(R.string.mobile_bind_change_phone_number);;
		}else{
			tipsTextView.setText(R.string.mobile_bind_input_phone_number);
		}

		// Created after initListener; the next button reads getCode only when tapped, which
		// happens after onCreate.
		loginHelper = new CountryCodeSelector(this);
		loginHelper.bindViews(null);

		ThemeHelper.getInstance().startCircleAnimation(decorCircleImage73, decorCircleImage60, decorCircleImage44, decorCircleImage67);
		ThemeHelper.getInstance().startContentAnimation(tipsTextView, findViewById(R.id.phone_layout), null, nextButton);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		if("activity_login_third".equals(fromSource)) {
			// In the third-party path, the entry event is reported when the title bar is set up.
			TrackUtils.reportEvent("reg_login_WeChat_mobile");
			mTitleBar.setTopTitle(R.string.mobile_bind_bind_phone_number);
		}else if(fromWhere == 2){
			mTitleBar.setTopTitle(R.string.mobile_bind_change_phone_number);
		}else{
			mTitleBar.setTopTitle(R.string.mobile_bind_input_phone_number);
		}
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("activity_login_third".equals(fromSource)) {
					TrackUtils.reportEvent("reg_login_WeChat_mobile_no");
				}
				finish();
			}
		});

		// These settings follow the branch above, so the title ends up empty and the bar becomes
		// transparent and full-screen.
		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
		mTitleBar.setTitleDividelineVisible(View.GONE);
		mTitleBar.setFullScreenBar(this);
		DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, false);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		phoneEditText = (EditText) findViewById(R.id.et_number);
		nextButton = (Button) findViewById(R.id.mobile_bind_btn_next);
		// Stays disabled until the field holds any text; afterTextChanged toggles it.
		nextButton.setEnabled(false);
		tipsTextView = (TextView) findViewById(R.id.tv_third_bind_tips);
		helpTextView = (TextView) findViewById(R.id.tv_bindPhone_help);
		helpTextView.setVisibility(View.VISIBLE);

		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Formatting is applied only while softInputHidden is true; the country picker's
				// result can change that flag.
				if(softInputHidden) {
					ViewUtils2.formatPhoneInput(phoneEditText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text, even a single character, enables the button, and clearing the field
				// disables it again.
				if (s.length() <= 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});

		decorCircleImage73 = (ImageView) findViewById(R.id.contact_login_circle_73);
		decorCircleImage60 = (ImageView) findViewById(R.id.contact_login_circle_60);
		decorCircleImage44 = (ImageView) findViewById(R.id.contact_login_circle_44);
		decorCircleImage67 = (ImageView) findViewById(R.id.contact_login_circle_67);

	}

	/**
	 * Reads the third-party credentials that are later passed on to the verification-code screen.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			unionId = bundle.getString("intent_activity_3rd_wechat_unionid");
			accessToken = bundle.getString("intent_activity_3rd_wechat_accessToken");
			wechatOpenId = bundle.getString("intent_activity_3rd_wechat_wechatOpenId");
		}

	}

	// 设置各个事件的监听
	protected void initListener() {
		super.initListener();

		helpTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebLauncher.openUrl(MobileBindInputActivity.this, helpUrl);
			}

		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the dashes that formatting inserted, so that the numeric check in
				// checkPhoneNumber can pass.
				String originPhoneNum = ViewUtils2.getTextWithoutDashes(phoneEditText);
				if (checkPhoneNumber(originPhoneNum)) {
					// checkPhoneNumber stored the digits in phoneNumber; they are replaced here by
					// the form joined with the country code, which every later step uses.
					phoneNumber = StringUtils3.joinCountryCode(loginHelper.getCode(), phoneNumber);
					// Disabled to block repeated taps. It is enabled again by a dialog cancel, a
					// request error, a failed server check, or a sent code on the non-third-party
					// path.
					nextButton.setEnabled(false);
					if (fromWhere == 2) {
						checkPhoneThenBind(phoneNumber);
					} else {
						// "0" is not "1", so the base class shows the confirmation dialog before
						// sending.
						String voiceCode = "0";
						sendCodeWithConfirm(Me.get().openId, phoneNumber, voiceCode, false, unionId);
					}
				}
			}
		});
	}

	@Override
	protected void onCodeDialogCancel() {
		super.onCodeDialogCancel();
		nextButton.setEnabled(true);
	}

	@Override
	protected void onCodeSent() {
		// The third-party path passes the number with the action "from_3td" and the stored
		// credentials to the verification-code screen, with a slide-in animation.
		if("activity_login_third".equals(fromSource)) {
			TrackUtils.reportEvent("reg_login_WeChat_mobile_ok");
			Bundle bundle1 = new Bundle();

			bundle1.putString("mPhone", phoneNumber);
			bundle1.putString("action","from_3td");
			bundle1.putString("intent_activity_3rd_wechat_unionid",unionId);
			bundle1.putString("intent_activity_3rd_wechat_accessToken",accessToken);
			bundle1.putString("intent_activity_3rd_wechat_wechatOpenId",wechatOpenId);
			ActivityIntentTools.startActivityWithBundle(activity,
					ECVerificationCodeActivity.class, bundle1);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
		}else {
			super.onCodeSent();
			nextButton.setEnabled(true);
			// Started with request code 108, so that the base onActivityResult forwards a
			// successful result and closes this screen.
			Bundle bundle = new Bundle();
			bundle.putInt("MobileBindFromWhere",
					fromWhere);
			bundle.putString("extra_activity_from", fromSource);
			bundle.putString("MobileBindPhoneNumber", phoneNumber);
			ActivityIntentTools.startActivityWithBundleForResult(activity,
					MobileBindVCodeActivity.class, bundle, 108);
		}
	}

	@Override
	protected void onRequestError(String error) {
		super.onRequestError(error);
		nextButton.setEnabled(true);
		SafeToast.showShortToast(activity, error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 118 is the country picker. Its return value becomes the formatting flag, and the current
		// text is reformatted with it. super is called in every case so that result 108 is still
		// handled.
		if (resultCode == Activity.RESULT_OK && requestCode == 118) {
			softInputHidden = loginHelper.onActivityResult(requestCode, resultCode, data);
			loginHelper.formatPhoneText(phoneEditText, softInputHidden);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkPhoneThenBind(final String phone){
		// An empty number returns without sending any request.
		if(StringUtils2.isEmpty(phone)){
			return;
		}
		// Only after this server check succeeds is the code request made, through the confirmation
		// dialog. A failure shows the server message, shows the help text and enables the button
		// again.
		CheckUpdatePhoneRequest request = new CheckUpdatePhoneRequest(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				String voiceCode = "0";
				sendCodeWithConfirm(Me.get().openId, phone, voiceCode, false, unionId);
			}

			@Override
			protected void onFail(NetworkException e) {
				SafeToast.showShortToast(MobileBindInputActivity.this, e.getErrorMessage());
				helpTextView.setVisibility(View.VISIBLE);
				nextButton.setEnabled(true);
			}
		});

		// The check sends the current user's openId along with the number that includes the
		// country code.
		request.openId = Me.get().openId;
		request.phone = phone;
		NetManager.getInstance().enqueue(request);
	}
}
