/*
 * Sends and checks verification codes for one phone number, then carries on with the step named by
 * a key string. The keys are "from_3td" for binding a phone after a third-party login, "register",
 * "forget" for a password reset, "trust" for a trusted phone, and "active" for activation.
 * submitVerifyCode and sendVerifyCode branch on the same keys. phone, view, doLogin and login come
 * from the superclass, and most codes go through CheckCodeHelper.encrypt with the phone before
 * they are sent. Errors reach the VerifyCodeView listener, successes reach view or end the
 * activity, and captchaToken links loading an image captcha to checking it.
 */
package com.galvonex.account.login.presenter2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.message.openserver.CodeIdRequest;
import com.dornemex.eas.eclite.message.openserver.ResultIdResponse;
import com.dornemex.eas.eclite.message.openserver.BindPhoneRequest;
import com.dornemex.eas.eclite.message.openserver.BindPhoneResponse;
import com.dornemex.eas.eclite.message.openserver.CheckCodeRequest;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SendVerifyCodeRequest;
import com.dornemex.eas.eclite.message.openserver.CheckImageCodeRequest;
import com.dornemex.eas.eclite.message.openserver.TrustCodeRequest;
import com.dornemex.eas.eclite.message.openserver.TrustCodeResponse;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.presenter.AbstractLoginPresenter;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.VerifySmsCodeAndActiveLoginNameRequest;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.sync.DBIndexChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.UpdatePhoneAccountRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

/**
 * 验证码界面处理
 */
public class VerifyCodePresenter extends AbstractLoginPresenter {
    /**
     * Same activity the superclass gets, kept for the ECVerificationCodeActivity casts and for
     * getString.
     */
    private Activity mActivity;
    /**
     * Id of the last image captcha loaded; checkImageCode sends it, so an image has to load before
     * a typed answer can match.
     */
    private String captchaToken;
    /**
     * Used in response callbacks without a null check, so setListener must run before any request
     * returns.
     */
    private VerifyCodeView listener;

    public VerifyCodePresenter(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 验证上述验证码是否可用
     *
     * @param currentVerifyCode 当前验证码
     */
    public void verifyPhoneSmsCode(String currentVerifyCode, final boolean showDialog) {
        // The code goes out as entered; the other checks in this class encrypt it with the phone
        // first.
        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(phone,
                currentVerifyCode, new Response.ResponseCallback<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {
            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult result) {
                checkResult(result);
            }

            @Override
            protected boolean handledBefore() {
                // Answers true once the activity is finishing.
                return ActivityUtils.isActivityFinishing(activity);
            }

            protected void checkResult(PhoneSMSCheckCodeRequest.ValiCheckCodeResult valiCheckCodeResult) {
                // A failed check shows the account_58 text; a passed one hands the server's check
                // code to onCheckCodeVerified.
                if (!valiCheckCodeResult.isCheckSuccess()) {
                    listener.showErrorMessage(ResourceUtils.getString(R.string.account_58), showDialog);
                } else {
                    listener.onCheckCodeVerified(valiCheckCodeResult.getCheckCode());
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                listener.showErrorMessage(e.getErrorMessage(), showDialog);
            }

        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Dispatches on codeType. A key matching none of the five named branches skips any server
     * check and goes straight to setting a password, and only when the host is
     * ECVerificationCodeActivity.
     */
    public void submitVerifyCode(final String codeType, final String verifyCode,
                                 final String unionId,
                                 final String wechatAccessToken, final String wechatOpenId) {
        // Both events are reported for every key, before branching.
        TrackUtils.reportEvent("invite_vcode_next");
        UsageTracker.traceLoginSource("reg_vcode_click", codeType);
        // Checks the code first and binds the phone only after the server accepts it; bindPhone
        // gets the raw code and encrypts it again itself.
        if ("from_3td".equals(codeType)) {// 第三方登录绑定手机号
            // 验证验证码
            String value = CheckCodeHelper.encrypt(phone, verifyCode);
            CheckCodeRequest request = new CheckCodeRequest();
            request.phone = phone;
            request.checkCode = value;
            EcliteRequestSender.send(activity, request, new OrderResponse(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((InviteResult) result);
                }

                public void handleResult(InviteResult result) {
                    if (!result.isOk()) {// 验证失败
                        // Failure passes the server's error code and message on unchanged.
                        listener.onRequestFailed(result.getErrorCode(), result.getError());
                    } else {
                        // 绑定 手机号
                        bindPhone(codeType, verifyCode, unionId, wechatAccessToken, wechatOpenId);
                    }
                }
            });
        } else if ("register".equals(codeType)) {// 注册
            //验证验证码是否可用
            registerAndVerify(verifyCode);
        } else if ("forget".equals(codeType)) {
            // Same check as the third-party branch, but success only moves to setting a password,
            // and only when the host is ECVerificationCodeActivity; otherwise nothing happens.
            String value = CheckCodeHelper.encrypt(phone, verifyCode);
            CheckCodeRequest request = new CheckCodeRequest();
            request.phone = phone;
            request.checkCode = value;
            EcliteRequestSender.send(activity, request, new OrderResponse(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((InviteResult) result);
                }

                public void handleResult(InviteResult result) {
                    if (!result.isOk()) {// 验证失败
                        listener.onRequestFailed(result.getErrorCode(), result.getError());
                    } else {
                        // 跳到密码界面
                        if (mActivity instanceof ECVerificationCodeActivity) {
                            ((ECVerificationCodeActivity) mActivity).goToSetPwd();
                        }
                    }
                }

            });
        } else if ("trust".equals(codeType)) {// 设置可信手机
            // true makes updatePhoneAccount send mode "2".
            updatePhoneAccount(verifyCode, true);
        } else if ("active".equals(codeType)) {// 激活
            activateAccount(verifyCode);
        } else {
            // 跳到密码界面
            if (mActivity instanceof ECVerificationCodeActivity) {
                ((ECVerificationCodeActivity) mActivity).goToSetPwd();
            }
        }
    }

    /**
     * 校正手机
     *
     * @param checkCode
     * @param trustMode
     */
    public void updatePhoneAccount(String checkCode, final boolean trustMode) {

        UpdatePhoneAccountRequest request = new UpdatePhoneAccountRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // When already logged in the result goes back to the caller; otherwise the app
                // logs in and opens the main screen.
                if (PortalHelper.isLoggedIn()) {
                    SafeToast.showShortToast(activity, mActivity.getString(R.string.toast_82));
                    // Records locally that a phone is now bound before returning to the caller.
                    AccountHelper.setPhoneBound(true);
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                } else {
                    enterMainAfterLogin();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                listener.onRequestFailed(e.getErrorCode(),e.getErrorMessage());
            }
        });
        String encodedCode = CheckCodeHelper.encrypt(phone, checkCode);
        // Parameters are the open token, the phone, the encoded code and a mode: "2" in trust
        // mode, "3" otherwise. The call in submitVerifyCode passes trust mode.
        request.setParams(EmpAccountManager.getInstance().getOpenToken(), phone, encodedCode, trustMode ? "2" : "3");
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Builds a bind request from LoginUtil.userId, the phone, the app client id, the encrypted
     * code and the union id, access token and open id passed in, then logs in on success.
     */
    private void bindPhone(final String currentKey, String verifyCode, String unionId, String wechatAccessToken, String wechatOpenId) {
        BindPhoneRequest request = new BindPhoneRequest();
        request.userId = LoginUtil.userId;
        request.account = phone;
        request.appClientId = AppConfig.appClientId;
        request.checkCode = CheckCodeHelper.encrypt(phone, verifyCode);
        request.unionId = unionId;
        request.wechatAccessToken = wechatAccessToken;
        request.wechatOpenId = wechatOpenId;
        EcliteRequestSender
                .send(activity, request, new BindPhoneResponse(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    public void handleResult(InviteResult result) {
                        // The loading dialog is dismissed for both outcomes.
                        LoadingDialogHelper.getInstance().dismiss();
                        if (result.isOk()) {
                            // The only caller passes "from_3td", so a successful bind always leads
                            // to this login.
                            if ("from_3td".equals(currentKey)) {
                                // Logs in with the open id and access token kept in LoginUtil,
                                // login type "WECHAT" and the newly bound phone.
                                doLogin(LoginUtil.openId, LoginUtil.accessToken, "WECHAT", null, "0", phone);
                            }
                            AnalyticsTracker.trackEvent("login", "bind_phone", "绑定成功");
                        } else {
                            listener.onRequestFailed(result.getErrorCode(), result.getError());
                            AnalyticsTracker.trackEvent("login", "bind_phone", "绑定失败");
                        }
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param codeType 验证码的发送类型[ "0"-短信，"1"-外呼（语音）]
     */
    public void sendVerifyCode(final String codeType, final String currentKey, String verifyCode, String token) {
        //上报重新发送验证码
        UsageTracker.traceLoginSource("reg_vcode_resend", currentKey);
        // codeType must not be null here; "1" (voice) is counted as an extra event.
        if (codeType.equals("1")) {
            //统计语音验证
            UsageTracker.traceLoginSource("reg_vcode_voice", currentKey);
        }
        // Asks the server to send a fresh code to phone over the chosen channel; success is
        // reported through view.onBindSuccess, not the listener.
        if ("from_3td".equals(currentKey)) {// 第三方提示重新下发验证码
            TrackUtils.reportEvent("reg_ok");
            TrackUtils.reportInviteRegisterSure(ResourceUtils.getString(R.string.btn_dialog_ok));
            SendVerifyCodeRequest request = new SendVerifyCodeRequest();
            request.sourceType = LoginUtil.sourceType;
            request.phone = phone;
            request.codeType = codeType;
            request.userId = LoginUtil.userId;
            EcliteRequestSender.send(activity, request, new OrderResponse(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((InviteResult) result);
                }

                public void handleResult(InviteResult result) {
                    if (!result.isOk()) {// 验证失败
                        listener.showError(result.getError());
                    } else {
                        view.onBindSuccess();
                    }
                }
            });
        } else if ("forget".equals(currentKey)) {// 忘记密码
            // For a password reset a new code is sent only after an image captcha. The dialog's
            // confirm button passes the clicked view's tag, cast to String, and codeType to
            // checkImageCode.
            final MyDialogBtnEdit dialog = DialogFactory
                    .createEditDialog(activity, null,
                            ResourceUtils.getString(R.string.input_pic_check_code), "",
                            ResourceUtils.getString(R.string.cancel), null,
                            ResourceUtils.getString(R.string.contact_makesure), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    checkImageCode((String) v.getTag(), codeType);

                                }
                            }, false);
            // Tapping the image loads a new captcha and so replaces captchaToken.
            dialog.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadImageCode(dialog);
                }
            });
            // Loads the first captcha as soon as the dialog exists.
            loadImageCode(dialog);
        } else if ("trust".equals(currentKey)) {// 设置可信手机
            TrustCodeRequest trustRequest = new TrustCodeRequest();
            trustRequest.openId = EmpConfig.getInstance().getOpenId();
            trustRequest.phone = phone;
            trustRequest.codeType = codeType;
            // Sent without the activity argument, unlike the other requests in this method.
            EcliteRequestSender.send(trustRequest, new TrustCodeResponse(),
                    new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleResult((InviteResult) result);
                        }

                        public void handleResult(InviteResult result) {
                            if (result.isOk()) {
                                view.onBindSuccess();
                            } else {
                                listener.showError(result.getError());
                            }
                        }
                    });
        } else if ("register".equals(currentKey)) {// 注册时候
            //点击了注册页面的【确定】
            TrackUtils.reportInviteRegisterSure(ResourceUtils.getString(R.string.btn_dialog_ok));
            // For registration the typed code is passed with flag true.
            requestBindPhone(phone, verifyCode, true, null, codeType);

        } else if ("active".equals(currentKey)) {// 激活

            // With a non-blank token, requestBindPhone gets the token in place of a code and flag
            // false; otherwise an SMS code is requested. Keys outside these five branches do
            // nothing here beyond tracking.
            if (!StringUtils2.isBlank(token)) {
                requestBindPhone(phone, token, false, null, codeType);
            } else {
                requestSmsVerify(phone, codeType);
            }
        }

    }

    /**
     * Shows the progress bar in place of the image until a captcha loads or fails. Both failure
     * paths make the image visible again, so it can be tapped to retry.
     */
    private void loadImageCode(final MyDialogBtnEdit dialog) {
        CodeIdRequest imageCodeRequest = new CodeIdRequest();
        dialog.getProgressBar().setVisibility(View.VISIBLE);
        dialog.getImageView().setVisibility(View.INVISIBLE);
        EcliteRequestSender.send(imageCodeRequest, new ResultIdResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    // Stops before reading the activity's resources once it is finishing.
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    // Replaced on each successful load, so a check always pairs with the newest
                    // image.
                    captchaToken = ((ResultIdResponse) result).codeId;
                    // The URL is the prefix from NetClient.getUrlPrefix(3) followed by the
                    // getcode_image_url string formatted with the token.
                    String capureImgUrl = NetClient.getUrlPrefix(3)
                            + activity.getResources().getString(
                            R.string.getcode_image_url, captchaToken
                    );
                    // login_tip_refresh serves as both the placeholder and the failure image.
                    ImageLoader.loadWithListener(mActivity, capureImgUrl, dialog.getImageView(),
                            R.drawable.login_tip_refresh, R.drawable.login_tip_refresh, new ImageLoadListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    dialog.getProgressBar().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view) {
                                    // Either end state hides the progress bar and shows the image
                                    // again.
                                    dialog.getProgressBar().setVisibility(View.GONE);
                                    dialog.getImageView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    dialog.getProgressBar().setVisibility(View.GONE);
                                    dialog.getImageView().setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    // A failed id request leaves captchaToken unchanged.
                    dialog.getProgressBar().setVisibility(View.GONE);
                    dialog.getImageView().setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Sends the phone, the current captchaToken, the typed image code and codeType; success
     * reports through view.onBindSuccess, failure through listener.showError.
     */
    private void checkImageCode(String inputImageCode, String codeType) {
        CheckImageCodeRequest request = new CheckImageCodeRequest();
        request.phone = phone;
        request.captchaToken = captchaToken;
        request.code = inputImageCode;
        request.codeType = codeType;

        EcliteRequestSender.send(activity, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (!result.isOk()) {// 验证失败
                    listener.showError(result.getError());
                } else {
                    view.onBindSuccess();
                }
            }

        });
    }

    /**
     * Logs in with the token, secret and network id stored in AppConfig2. On success it resets the
     * person cache when a migration is needed and checks database indexes. Only after that does it
     * finish the login flow, tell the view and close the activity.
     */
    private void enterMainAfterLogin() {
        AppSchemeHandler.loginWithCallback(activity, AppConfig2.getToken(), AppConfig2.getTokenSecret(),
                AppConfig2.getNetworkId(), null, new AppSchemeHandler.LoginCallback() {
                    @Override
                    public void onSuccess2() {
                        if (DbMigrationHelper.checkDbMigrationNeeded()) {
                            DbMigrationHelper.resetPersonCache();
                        }
                        // 进行索引校验
                        DBIndexChecker.getInstance().checkIndexes(new DBIndexChecker.IndexCheckCallback() {
                            @Override
                            public void onIndexChecked(boolean success) {
                                // Continues whether or not the index check succeeded.
                                ActivityIntentTools.invokeJumpCallback(activity, null, new AppSchemeHandler.JumpCallback() {
                                    @Override
                                    public void onJump() {
                                        AccountManager.getInstance().finishLoginFlow(activity);
                                        view.onLoginSuccess();
                                        activity.finish();
                                    }
                                }, false, true);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A plain failure shows the login_fail text, while onError shows the
                        // message it receives.
                        listener.showError(ResourceUtils.getString(R.string.login_fail));
                    }

                    @Override
                    public void onError(String error) {
                        listener.showError(error);
                    }

                }, false);
    }

    /**
     * Verifies the encrypted code and activates the user in one request, built with false. On
     * success the returned params are not read: the event is reported and login runs.
     */
    private void registerAndVerify(String verifyCode) {
        final String encodedCode = CheckCodeHelper.encrypt(phone, verifyCode);
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(false, new Response.ResponseCallback<BaseLoginRequest.LoginParams>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginParams params) {
                handleLoginParams(params);
            }

            protected void handleLoginParams(BaseLoginRequest.LoginParams params) {
                TrackUtils.reportEvent("reg_register_ok");
                login();
            }

            @Override
            protected void onFail(NetworkException e) {
                listener.onRequestFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });

        request.setParams(phone, encodedCode);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Works like registerAndVerify, but uses the SMS-activation request and reports no tracking
     * event.
     */
    private void activateAccount(String verifyCode) {
        // 验证系统短信验证码是否可用
        final String encodedCode = CheckCodeHelper.encrypt(phone, verifyCode);
        VerifySmsCodeAndActiveLoginNameRequest request = new VerifySmsCodeAndActiveLoginNameRequest(new Response.ResponseCallback<BaseLoginRequest.LoginParams>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginParams result) {
                handleLoginParams(result);
            }

            protected void handleLoginParams(BaseLoginRequest.LoginParams result) {
                login();
            }

            @Override
            protected void onFail(NetworkException e) {
                listener.onRequestFailed(e.getErrorCode(), e.getErrorMessage());
            }

        });
        request.setParams(phone, encodedCode);
        NetManager.getInstance().enqueue(request);
    }


    public void setListener(VerifyCodeView listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the screen, all invoked from response callbacks in this class.
     */
    public interface VerifyCodeView {
        void onRequestFailed(int errorCode, String error);

        void showErrorMessage(String message, boolean showDialog);

        void showError(String message);

        void onCheckCodeVerified(String checkCode);
    }
}
