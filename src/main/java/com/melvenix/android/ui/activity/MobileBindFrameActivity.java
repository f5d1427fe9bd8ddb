/*
 * Drives a phone-binding flow for a swipe-back activity: it reads the entry source, number and
 * mode from the launching intent, validates input, and sends requests for a verification code, a
 * phone update or a bind-status check. A code request optionally shows a confirmation dialog
 * first, restarts a shared 61-second countdown and shows a loading dialog. Each network callback
 * dismisses that dialog and then calls one of the empty protected hooks, which subclasses override
 * to react. The countdown is created lazily, reused and cancelled in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneBindCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneBindCodeResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneVerifyRequest;
import com.dornemex.eas.eclite.message.openserver.SendCodeByToken;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UpdatePhoneAccountAppKeyRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 基础Activity 布局 流程
 */
public class MobileBindFrameActivity extends SwipeBackActivity {

	/**
	 * Set to this in onCreate and used as the context for toasts, dialogs and the loading
	 * indicator; it is null before onCreate runs.
	 */
	protected Activity activity = null;
	protected String phoneNumber;
	/**
	 * Read from the "MobileBindFromWhere" extra, defaulting to 0; the input subclass treats 2 as
	 * the change-number mode.
	 */
	protected int fromWhere = 0;

	/**
	 * 打开MobileBind的入口分类，第三方登录，更新手机号码，此字段具有进一步区分的作用
	 */
	protected String fromSource;

	/**
	 * Created at most once by createCountDownTimer and then reused for every restart.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * 重新开始计时
	 */
	public void restartCountDown() {

		// Creation does nothing if a timer already exists, so cancel and then start make every
		// call count down again from the full 61 seconds.
		createCountDownTimer();

		countDownTimer.cancel();
		countDownTimer.start();
	}

	/**
	 * 取消计时器
	 */
	public void cancelCountDown() {
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
	}

	private void createCountDownTimer() {
		if (countDownTimer != null) {
			return;
		}

		// Runs for 61,000 ms with a tick every 1,000 ms. Each tick reports whole seconds by
		// integer division, so 59,500 ms remaining is reported as 59.
		countDownTimer = new CountDownTimer(61000L,
				1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = millisUntilFinished / 1000L;
				onCountDownTick(seconds);
			}

			@Override
			public void onFinish() {
				onCountDownFinish();
			}
		};
	}

	/**
	 * Empty hooks for the countdown; subclasses override them to update their own views.
	 */
	protected void onCountDownTick(long seconds) {
	}

	protected void onCountDownFinish() {

	}

	/**
	 * A null intent closes the activity. Missing extras leave fromWhere at 0 and phoneNumber null.
	 */
	protected void initFromIntent(Intent intent) {
		if(intent == null){
			finish();
			return;
		}
		fromWhere = intent.getIntExtra("MobileBindFromWhere",
				0);
		phoneNumber = intent
				.getStringExtra("MobileBindPhoneNumber");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fromSource is read before the other extras. The value "activity_login_third" selects the
		// third-party login path in every later branch of this class.
		fromSource = getIntent().getStringExtra("extra_activity_from");
		// Assigned before initFromIntent so that subclass code running afterwards has a context.
		activity = this;
		initFromIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so that the hooks are not called after the activity is destroyed.
		cancelCountDown();
	}

	protected void initLayout() {
	}

	protected void initListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are considered. Request code 108 is the verification screen that
		// the subclass starts; its result is passed back to this screen's caller, and this screen
		// then closes, so the whole flow unwinds together.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		if (108 == requestCode) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * An empty input shows the "can not empty" toast, and a non-numeric input shows the "invalid"
	 * toast. Both return false and leave the field unchanged.
	 */
	public boolean checkPhoneNumber(String phoneNumber) {
		if (StringUtils3.isEmpty(phoneNumber)) {
			SafeToast.showShortToast(activity, R.string.toast_error_phone_number_can_not_empty);
			return false;
		} else if (StringUtils3.isNumeric(phoneNumber)) {
			// Side effect: only a numeric input overwrites the phoneNumber field, and callers read
			// the field afterwards.
			this.phoneNumber = phoneNumber;
			return true;
		} else {
			SafeToast.showShortToast(activity, R.string.toast_error_phone_number_invalid);
			return false;
		}
	}

	protected void onCodeDialogCancel(){

	}

	protected void onCodeSent(){

	}

	/**
	 * Only an empty code is rejected; length and content are not checked here.
	 */
	public boolean checkVerifyCode(String code) {
		if (StringUtils3.isEmpty(code)) {
			SafeToast.showShortToast(activity, R.string.toast_error_verify_code_not_empty);
			return false;
		} else {
			return true;
		}
	}

	public void sendCodeWithConfirm(final String openid, final String phone, final String voiceCode, final boolean isResend, final String unionId) {
		// A voiceCode of "1" sends at once without confirmation. Any other value first shows a
		// dialog that names the phone number.
		if ("1".equals(voiceCode)) {
			requestVoiceCode(openid, phone, voiceCode, isResend, unionId);
			return;
		}
		String message = String.format(getString(R.string.reg_code102_str_message), phone);
		Dialog dialog = DialogUtils.createDefaultActivityDialog(activity, getString(R.string.reg_code102_str_title),
				message, ResourceUtils.getStringById(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View v) {
						// The cancel and OK choices are tracked only on the first send (not a
						// resend) from third-party login.
						if (!isResend && "activity_login_third".equals(fromSource)) {
							TrackUtils.traceEvent("reg_wechat_vcode_confirm", "取消");
						}
						onCodeDialogCancel();
					}
				}, ResourceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View v) {
						if (!isResend && "activity_login_third".equals(fromSource)) {
							TrackUtils.traceEvent("reg_wechat_vcode_confirm", "确定");
						}
						requestVoiceCode(openid, phone, voiceCode, isResend, unionId);
					}
				});
		// When a dialog is returned, a back-press cancel goes to the same onCodeDialogCancel hook
		// as the cancel button, so subclasses can restore their controls either way.
		if(dialog !=null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCodeDialogCancel();
				}
			});
		}

	}

	public void requestVoiceCode(final String openid, final String phone, final String voiceCode, final boolean isResend, final String unionId){
		// Usage events are labelled "from_3td" for third-party login and "change_number"
		// otherwise; a resend also logs a second event.
		if ("activity_login_third".equals(fromSource)) {
			UsageTracker.traceLoginSource("reg_vcode_voice", "from_3td");
			if (isResend) {
				UsageTracker.traceLoginSource("reg_vcode_resend", "from_3td");
			}
		} else {
			UsageTracker.traceLoginSource("reg_vcode_voice", "change_number");
			if (isResend) {
				UsageTracker.traceLoginSource("reg_vcode_resend", "change_number");
			}
		}
		LoadingDialogHelper.getInstance().showLoadingWithFlags(activity,
				ResourceUtils.getStringById(R.string.dialog_msg_loading), true, false);
		// The countdown restarts when the request is sent, before any response, and a failed
		// request does not stop it.
		restartCountDown();
		// The field is stored before sending so that the hooks and later screens read the number
		// that was just used.
		this.phoneNumber = phone;
		if("activity_login_third".equals(fromSource)) {
			// The third-party branch takes its flag and userId from LoginUtil rather than from the
			// openid parameter, and it is sent through executeWithDialog.
			SendCodeByToken request = new SendCodeByToken();
			request.flag = LoginUtil.openId;
			request.phone = phone;
			request.voiceCode = voiceCode;
			request.userId = LoginUtil.userId;
			request.unionId = unionId;
			EcliteRequestSender.executeWithDialog(this, request, new OrderResponse(), new ResultCallback() {
				@Override
				public void onResult(Object o) {
					// The callback result is cast to InviteResult; both branches handle it the
					// same way.
					handleResult((InviteResult) o);
				}

				public void handleResult(InviteResult result) {
					// The loading dialog is dismissed before either hook runs, so a hook may show
					// its own UI.
					LoadingDialogHelper.getInstance().dismissLoading();
					if (result.isOk()) {
						onCodeSent();
					} else {
						onRequestError(result.getError());
					}
				}
			});
		}else {
			// The other branch sends the openid parameter and the phoneNumber field, which was set
			// to phone just above.
			PhoneBindCodeRequest request = new PhoneBindCodeRequest();
			request.openId = openid;
			request.voiceCode = voiceCode;
			request.phone = this.phoneNumber;
			EcliteRequestSender.executeWithCallback(request, new PhoneBindCodeResponse(), new ResultCallback() {
				@Override
				public void onResult(Object o) {
					handleResult((InviteResult) o);
				}

				public void handleResult(InviteResult result) {
					LoadingDialogHelper.getInstance().dismissLoading();
					if (result.isOk()) {
						onCodeSent();
					} else {
						onRequestError(result.getError());
					}
				}
			});
		}
	}

	protected void onRequestError(String error){
	}



	/**
	 * Shows the loading dialog, enqueues an update request, and on success or failure dismisses it
	 * and calls onPhoneUpdateSuccess or onUpdateError with the network error code and message.
	 */
	public void updatePhoneAccountAppKey(final String unionId, final String phone, final String smsCode, final String openId){
		LoadingDialogHelper.getInstance().showLoadingWithFlags(activity,
				ResourceUtils.getStringById(R.string.dialog_msg_loading), true, false);
		UpdatePhoneAccountAppKeyRequest request = new UpdatePhoneAccountAppKeyRequest(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				LoadingDialogHelper.getInstance().dismissLoading();
				onPhoneUpdateSuccess();
			}

			@Override
			protected void onFail(NetworkException e) {
				LoadingDialogHelper.getInstance().dismissLoading();
				onUpdateError(e.getErrorCode(), e.getErrorMessage());
			}
		});
		// The SMS code is not sent as typed; CheckCodeHelper.encrypt turns it, together with the
		// phone, into the value that is sent.
		request.setParams(unionId, phone, CheckCodeHelper.encrypt(phone, smsCode), openId);
		NetManager.getInstance().enqueue(request);
	}

	protected void onPhoneUpdateSuccess(){

	}



	protected void onUpdateError(int code, String message){

	}

	/**
	 * Sends a PhoneVerifyRequest with no fields set, and routes the outcome to onBindStatusOk or
	 * onQueryError after dismissing the loading dialog.
	 */
	public void queryBindStatus(){
		LoadingDialogHelper.getInstance().showLoadingWithFlags(activity,
				ResourceUtils.getStringById(R.string.dialog_msg_loading), true, false);
		EcliteRequestSender.executeWithCallback(new PhoneVerifyRequest(),
				new OrderResponse(), new ResultCallback() {
					@Override
					public void onResult(Object o) {
						handleResult((InviteResult) o);
					}

					public void handleResult(InviteResult result) {
						LoadingDialogHelper.getInstance().dismissLoading();
						if(result.isOk()){
							onBindStatusOk();
						}else{
							onQueryError(result.getError());
						}
					}
				});
	}

	protected void onBindStatusOk(){

	}

	protected void onQueryError(String error){

	}


}
