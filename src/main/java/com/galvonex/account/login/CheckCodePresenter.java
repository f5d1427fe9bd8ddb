/*
 * Runs the phone verification steps for registration and password recovery. prepare checks in the
 * background whether the device is bound. sendCode shows a picture-captcha dialog and, once the
 * captcha is confirmed, runs a chain of blocking requests on a worker thread that fetch a token
 * and send an SMS code. resendCode repeats the send with the token that chain stored. verifyCode
 * or checkPhoneCode validate the code and open the set-password screen. phone, checkCode and
 * registerToken are shared between these steps, and results go to the listener given to
 * setResultListener.
 */
package com.galvonex.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.eas.eclite.message.openserver.CodeTokenRequest;
import com.dornemex.eas.eclite.message.openserver.CodeTokenResponse;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SendByTokenResponse;
import com.dornemex.eas.eclite.message.openserver.SendCodeByToken;
import com.dornemex.eas.eclite.message.openserver.SendMsgAndCreateUnactiveUserRequest;
import com.dornemex.eas.eclite.message.openserver.UuidRequest;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECSetPwdActivity;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.SendLoginCodeRequest;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description 带图形验证码获取短信验证码逻辑
 */
public class CheckCodePresenter extends AbstractLoginPresenter {
    /**
     * Hosts every dialog, toast and screen change, and prepare and checkPhoneCode use it to tell
     * whether their answers still matter.
     */
    private FragmentActivity activity;
    /**
     * Written by resendCode and verifyCode, not by sendCode; goSetPassword and checkPhoneCode read
     * it.
     */
    private String phone;
    /**
     * Holds the plain code from verifyCode or the code returned by checkPhoneCode, and is handed
     * on to the set-password screen as mCheckCode.
     */
    private String checkCode;
    private String pendingCheckCode;
    /**
     * Set from the flag of the last SendByTokenResponse in sendCode.
     * resendCode sends it back, so a resend only carries a token after a captcha round has
     * run.
     */
    private String registerToken;

    /**
     * Must be set through setResultListener before any send succeeds, because both success paths call it
     * without a null check.
     */
    private ResultContract.ResultListener callback;
    /**
     * True only after prepare got an OK answer, meaning the device is bound.
     */
    private AtomicBoolean deviceChecked = new AtomicBoolean(false);
    /**
     * Set once prepare has any answer. The captcha background step busy-waits on this,
     * so prepare must be called, and answered, before a captcha is confirmed.
     */
    private AtomicBoolean deviceCheckDone = new AtomicBoolean(false);
    private boolean isForgotPassword = false; //是否为忘记密码
    /**
     * Holds the id that AsyncTaskHelper.execute returns and is overwritten on each captcha
     * confirm.
     */
    private int pictureRequestId;

    public CheckCodePresenter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    /**
     * Chooses which send request sendCode makes, which error texts are shown and which tracking
     * events recordVerificationStat reports.
     */
    public void setForgetPassword(boolean forgotPassword) {
        isForgotPassword = forgotPassword;
    }

    /**
     * voicecode must be non-null because equals is called on it. The value "1" only adds a voice
     * tracking event. On an OK answer the listener gets true; otherwise the server error is
     * toasted and the listener is not called.
     */
    public void resendCode(String voicecode, String phone) {
        this.phone = phone;

        UsageTracker.traceLoginSource("reg_vcode_resend", "register");
        if (voicecode.equals("1")) {
            UsageTracker.traceLoginSource("reg_vcode_voice", "register");
        }

        TrackUtils.reportInviteRegisterSure("确定");
        SendCodeByToken sendCodeRequest = new SendCodeByToken();
        // The request carries the flag saved by the last sendCode round, or null if no round has
        // run yet.
        sendCodeRequest.flag = registerToken;
        sendCodeRequest.phone = phone;
        sendCodeRequest.voiceCode = voicecode;
        EcliteRequestSender.executeWithDialog(activity, sendCodeRequest, new OrderResponse(), new ResultCallback(){

            @Override
            public void onResult(Object result) {
                handleResult((InviteResult)result);
            }

            public void handleResult(InviteResult inr) {
                if (!inr.isOk()) {
                    ResourceUtils.showToast(inr.getError());
                } else {
                    callback.onSendResult(true);
                }
            }
        });
    }

    /**
     * The boolean only decides whether the registration-success event is reported. Both the
     * success path and the failure path dismiss the loading dialog opened here.
     */
    public void verifyCode(String phoneNo, String code, final boolean isForgotPasswordOrEnterPassword) {

        LoadingDialogHelper.getInstance().showLoading(activity, activity.getString(R.string.contact_please_wait));
        this.phone = phoneNo;
        this.checkCode = code;
        ActivityUtils.hideSoftKeyboard(activity);
        // Only the encrypted form, derived from phone and code, goes in the request, while
        // checkCode keeps the plain code for goSetPassword.
        String tempCheckCode = CheckCodeHelper.encrypt(phoneNo, checkCode);

        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(true, new Response.ResponseCallback<BaseLoginRequest.LoginParams>(){

            @Override
            protected void onSuccess(BaseLoginRequest.LoginParams loginParams) {
                handleVerifySuccess(loginParams);
            }
            protected void handleVerifySuccess(BaseLoginRequest.LoginParams loginParams) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (!isForgotPasswordOrEnterPassword) {
                    TrackUtils.reportEvent("reg_register_ok");
                }
                // Relies on phone and checkCode set at the start of this method.
                goSetPassword("set");
            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ResourceUtils.showToast(error.getErrorMessage());
            }
        });
        request.setParams(phoneNo, tempCheckCode);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Every network step runs only after the user confirms the captcha. phoneNo and locationName
     * are captured for the background chain and for the account-exists dialog.
     */
    public void sendCode(String phoneNo, String locationName) {
        VerifyByPictureCodeDialog dialog = VerifyByPictureCodeDialog.newInstance();
        dialog.setListener(new VerifyByPictureCodeDialog.OnCodeConfirmListener() {
            @Override
            public void onConfirm(VerifyByPictureCodeDialog dialog, String vCodeId, String vCode) {
                // The loading dialog shown here is dismissed in either handleSuccess or
                // handleError.
                LoadingDialogHelper.getInstance().showLoadingWithFlags(activity, ResourceUtils.getStringById(R.string.dialog_msg_loading), true, false);
                pictureRequestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                    // Holds the response of the last request that requestInBackground sent. Its
                    // type shows how far the chain got: OrderResponse if the device check failed,
                    // CodeTokenResponse if the token request failed, SendByTokenResponse
                    // otherwise.
                    InviteResult response;
                    @Override
                    public void fail(String paramResultData, AbsException e) {
                        handleError(paramResultData, e);
                    }

                    @Override
                    public void run(String paramData) throws AbsException {
                        requestInBackground(paramData);
                    }

                    @Override
                    public void success(String paramResultData) {
                        handleSuccess(paramResultData);
                    }
                    public void handleSuccess(String str) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        final int errorCode = response.getErrorCode();
                        // Tracking runs before the OK check, so codes 100, 2029 and 2020 are
                        // recorded whatever the outcome.
                        recordVerificationStat(errorCode);
                        if (!response.isOk()) {
                            String message = response.getError();
                            // An empty server message is replaced by a flow-specific text,
                            // account_1 for password recovery and account_2 for registration.
                            if (TextUtils.isEmpty(message)) {
                                if (isForgotPassword) {
                                    message = ResourceUtils.getStringById(R.string.account_1);
                                } else {
                                    message = ResourceUtils.getStringById(R.string.account_2);
                                }
                            }
                            // For these two codes the captcha dialog closes and a two-button
                            // dialog appears. Its second button opens ECRegisterRealActivity with
                            // the phone, the location name and the flags isLoginForget and
                            // fromWhere.
                            if (errorCode == 2029 || errorCode == 2020) {
                                dialog.dismiss();
                                DialogUtils.createDefaultDialog(activity, "",
                                        activity.getString(R.string.mydialog_content_register_exist),
                                        ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                                        new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                TrackUtils.reportEvent("[G_register]cancel_verification_code_login_click");
                                            }
                                        },
                                        ResourceUtils.getStringById(R.string.account_3),
                                        new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                Bundle paramsBundle = new Bundle();
                                                paramsBundle.putBoolean("isLoginForget",true);
                                                paramsBundle.putString("fromWhere","PWDERROR");
                                                paramsBundle.putString("extra_phone_no",phoneNo);
                                                paramsBundle.putString("extra_country_name",locationName);

                                                ActivityIntentTools.startActivity(activity,ECRegisterRealActivity.class,paramsBundle);
                                                AnalyticsUtils.InviteState.firstCount = 3;
                                                TrackUtils.reportEvent("[G_register]verification_code_login_click");
                                                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                                            }
                                        });
                            }
                            else {
                                // For any other error the captcha dialog stays open with a new
                                // image, so the user can retry without reopening it.
                                dialog.loadCaptcha();
                                SafeToast.showShortToast(activity, message);
                            }
                        } else {
                            // The listener is only notified after the whole background chain
                            // returned OK.
                            dialog.dismiss();
                            callback.onSendResult(true);
                        }

                    }


                    // Runs on the worker thread. Each NetClient.send is read right after it
                    // returns, so the steps run strictly one after another. First it waits for
                    // prepare's answer, then repeats the device check if that answer was not OK,
                    // and then requests a token and sends the SMS.
                    public void requestInBackground(String paramData) throws AbsException {
                        //等待第一个 UuidRequest 请求结束
                        while (!deviceCheckDone.get()) {

                        }
                        //deviceCheckDone=true && deviceChecked=false 时重新检测设备
                        if (!deviceChecked.get()) {

                            UuidRequest uuidRequest = new UuidRequest(); //是否绑定过设备
                            uuidRequest.uuid = DeviceIdProvider.getInstance().getDeviceId();
                            response = new OrderResponse();
                            NetClient.send(uuidRequest, response);
                            // A failed repeat check sets a flow-specific error and stops, so
                            // handleSuccess shows that text and reloads the captcha.
                            if (!response.isOk()) {
                                if (isForgotPassword) {
                                    response.setError(ResourceUtils.getStringById(R.string.account_1));
                                } else {
                                    response.setError(ResourceUtils.getStringById(R.string.account_2));
                                }

                                return;
                            }
                        }
                        // The device id is read again so that the token request and the send carry
                        // the same uuid.
                        String uuid = DeviceIdProvider.getInstance().getDeviceId();
                        CodeTokenRequest tokenRequest = new CodeTokenRequest();
                        tokenRequest.uuid = uuid;
                        tokenRequest.phone = phoneNo;
                        // Sends the stored key time so the server can return a new key.
                        // keyUpdateTime is always saved, but a key is saved only when it is
                        // non-empty.
                        tokenRequest.keyUpdateTime= AppPrefs.getCodeKeyUpdateTime();
                        response = new CodeTokenResponse();
                        NetClient.send(tokenRequest, response);
                        // If the token request fails, no SMS request is sent and handleSuccess
                        // reports the CodeTokenResponse error.
                        if (response.isOk()) {
                            String key = ((CodeTokenResponse) response).key;
                            String token = ((CodeTokenResponse) response).token;
                            AppPrefs.setCodeKeyUpdateTime(((CodeTokenResponse) response).keyUpdateTime);
                            if (!StringUtils2.isEmpty(key)) {
                                AppPrefs.setCodeKeyUpdateKey(key);
                            }
                            // Both branches fill the same fields and differ only in request type,
                            // password recovery versus creating an inactive user.
                            if (isForgotPassword) {
                                SendLoginCodeRequest phoneLoginRequest = new SendLoginCodeRequest();
                                // An empty key in the answer falls back to the key saved earlier.
                                // For example, an answer with key "" still sends the key stored by
                                // a previous round.
                                phoneLoginRequest.key = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyUpdateKey() : key;
                                phoneLoginRequest.phone = phoneNo;
                                phoneLoginRequest.token = token;
                                phoneLoginRequest.uuid = uuid;
                                phoneLoginRequest.codeId = vCodeId;
                                phoneLoginRequest.code = vCode;
                                response = new SendByTokenResponse();
                                NetClient.send(phoneLoginRequest, response);
                                // This flag becomes registerToken, which resendCode sends later.
                                registerToken = ((SendByTokenResponse) response).flag;
                            } else {
                                SendMsgAndCreateUnactiveUserRequest sendMsgRequest = new SendMsgAndCreateUnactiveUserRequest();
                                sendMsgRequest.key = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyUpdateKey() : key;
                                sendMsgRequest.phone = phoneNo;
                                sendMsgRequest.token = token;
                                sendMsgRequest.uuid = uuid;
                                sendMsgRequest.codeId = vCodeId;
                                sendMsgRequest.code = vCode;
                                response = new SendByTokenResponse(); //SendByTokenResponse 返回短信验证码token
                                NetClient.send(sendMsgRequest, response);
                                registerToken = ((SendByTokenResponse) response).flag;
                            }
                        }
                    }

                    // Reached when run throws an AbsException. It dismisses the loading dialog and
                    // shows a generic flow-specific toast, and the captcha dialog stays open.
                    public void handleError(String paramResultData, AbsException paramAbsException) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        if (isForgotPassword) {
                            SafeToast.showShortToast(activity, activity.getString(R.string.toast_80));
                        } else {
                            SafeToast.showShortToast(activity, activity.getString(R.string.toast_81));
                        }
                    }
                });
            }
        }).showNow(activity.getSupportFragmentManager(), VerifyByPictureCodeDialog.TAG);
    }


    /**
     * Should be called early, because the captcha background step waits until this answer has been
     * recorded.
     */
    public void prepare() {
        UuidRequest uuidRequest = new UuidRequest();
        uuidRequest.uuid = DeviceIdProvider.getInstance().getDeviceId();
        OrderResponse orderResponse = new OrderResponse();
        EcliteRequestSender.executeWithCallback(uuidRequest, orderResponse, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult inr) {
                // Nothing is recorded once the activity has finished.
                if (ActivityUtils.isActivityFinished(activity)) return;
                deviceCheckDone.set(true);
                if (inr.isOk()) { //绑定过设备
                    deviceChecked.set(true);
                }
            }
        });
    }

    /**
     * Validates an SMS code for the stored phone. On success it replaces checkCode with the code
     * the server returned before opening the set-password screen, and a result that is not a
     * success gives a generic retry toast.
     */
    private void checkPhoneCode(String vCode) {
        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(phone, vCode, new Response.ResponseCallback<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {
            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult valiCheckCodeResult) {
                handleResult(valiCheckCodeResult);
            }

            @Override
            protected boolean handledBefore() {
                //如果界面已经被销毁，则不需要再处理该回调
                return ActivityUtils.isActivityFinished(activity);
            }

            protected void handleResult(PhoneSMSCheckCodeRequest.ValiCheckCodeResult result) {

                LoadingDialogHelper.getInstance().dismissLoading();
                if (!result.isCheckSuccess()) {
                    ResourceUtils.showToast(ResourceUtils.getStringById(R.string.unknow_error_retry));
                    return;
                }
                checkCode = result.getCheckCode();
                goSetPassword("set");

            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ResourceUtils.showToast(error.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Builds the extras for the set-password screen. action is always "register", and the caller
     * passes lname ("set" in every shown call).
     */
    private void goSetPassword(String lname) {
        Bundle bundleSetPwd = new Bundle();
        bundleSetPwd.putString("lname", lname);
        bundleSetPwd.putString("mPhone", phone);
        bundleSetPwd.putString("mCheckCode", checkCode);
        bundleSetPwd.putString("action", "register");
        ActivityIntentTools.startActivity(activity, ECSetPwdActivity.class, bundleSetPwd);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Acts only on request code 1. Both dialog buttons run checkPhoneCode with pendingCheckCode,
     * and only the OK button shows a loading dialog first. An exception thrown while building the
     * dialog is swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            try {
                DialogUtils.createDefaultDialog(activity, null,
                        ResourceUtils.getStringById(R.string.account_4),
                        ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                checkPhoneCode(pendingCheckCode);
                            }
                        },
                        ResourceUtils.getStringById(R.string.btn_dialog_ok),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                LoadingDialogHelper.getInstance().showLoadingWithFlags(activity, ResourceUtils.getStringById(R.string.account_5), true, false);
                                checkPhoneCode(pendingCheckCode);
                            }
                        });
            } catch (Exception ace) {

            }
        }
    }

    /**
     * Maps codes to InviteState.secondCount (100 to 1, 2029 to 2, 2020 to 3) and tracks a
     * flow-specific click event. Any other code changes nothing.
     */
    private void recordVerificationStat(int errorCode) {
        switch (errorCode) {
            case 100:
                AnalyticsUtils.InviteState.secondCount = 1;
                if (isForgotPassword) {
                    UsageTracker.track("[G_forgot_password]verification_code_click");
                } else {
                    UsageTracker.track("[G_register]verification_code_click");
                }
                break;
            case 2029:
                AnalyticsUtils.InviteState.secondCount = 2;
                if (isForgotPassword) {
                    UsageTracker.track("[G_forgot_password]verification_code_click");
                } else {
                    UsageTracker.track("[G_register]verification_code_click");
                }
                break;
            case 2020:
                AnalyticsUtils.InviteState.secondCount = 3;
                if (isForgotPassword) {
                    UsageTracker.track("[G_forgot_password]verification_code_click");
                } else {
                    UsageTracker.track("[G_register]verification_code_click");
                }
                break;
        }


    }

    /**
     * Replaces any earlier listener. Both sendCode and resendCode read it at the moment of
     * success.
     */
    public void setResultListener(ResultContract.ResultListener callback) {
        this.callback = callback;
    }
}
