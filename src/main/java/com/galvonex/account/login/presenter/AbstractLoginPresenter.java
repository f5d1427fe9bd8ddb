/*
 * Runs the login screen's flows and reports their outcomes to a LoginView. There are three entry
 * paths: password login through EmpRequestClient, re-login through AccountManager when the request
 * layer asks for a token retry, and credential or scheme login through LoginUtil in doLogin. Each
 * server error code is mapped to a view error, a dialog or an account-binding prompt. The binding
 * prompts go on to send activation or SMS-code requests. setView must be called before any request
 * completes, because every callback writes to the view field. The phone field is shared state:
 * start reads it from the launching Intent, login replaces it, and later steps read it.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.ActivateAccountRequest;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SendCodeRequest;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.login.EmpRequestClient;
import com.dornemex.emp.net.message.mcloud.EmailActivateRequest;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.util.LoginUtil;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.sync.DBIndexChecker;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.regex.Pattern;

public abstract class AbstractLoginPresenter implements BaseEventMessage {

    /**
     * Host activity. Dialogs, requests, broadcasts and the final finish() after doLogin all go
     * through it.
     */
    protected Activity activity;
    /**
     * Receives every result. It is null until setView is called, so callbacks that arrive before
     * then would dereference null.
     */
    protected LoginView view;
    /**
     * Set from the "mPhone" Intent extra in start, then replaced by the last stored phone in
     * login. traceLoginOk reads it, loginByToken uses it as a fallback, and it is the phone passed
     * to promptAccountBinding for the not-activated case.
     */
    protected String phone;
    /**
     * Account type passed to EmpRequestClient.login. It stays an empty string unless
     * setAccountType is called first.
     */
    private String mAccountType = "";

    public AbstractLoginPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // Reads the phone the launching screen passed in. It is null if the extra is absent.
        phone = activity.getIntent().getStringExtra("mPhone");
    }

    public void login() {
        // Only for a server URL that AppPrefs does not treat as the online server, a thread with
        // its own Looper shows and then hides the loading UI. This runs alongside the login
        // request, not before it.
        if (!AppPrefs.isOnlineServer(AccountHelper.getServerUrl())) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            UiHelper.showLoading(activity);
                            UiHelper.hideLoading();
                        }
                    }
            ).start();
        }
        // The stored last phone replaces the value read in start, so success tracking and the
        // not-activated prompt use the account that actually logged in.
        phone = AccountHelper.getLastPhone();
        // Temporary tables are cleared before the request so the new session does not see rows
        // left by an earlier attempt.
        MelvenixDbManager.clearTmpTables();
        EmpRequestClient.login(
                activity, mAccountType, new EmpRequestClient.EmpRequestCallback() {
                    @Override
                    public boolean onResult(Response response) {
                        super.onResult(response);
                        // On success, the tracking calls come first, then AccountManager completes
                        // the login flow, and only after that is the view told.
                        if (response.isSuccess()) {
                            traceLoginOk();
                            AnalyticsTracker.trackEvent("login",
                                    "click_login", "登录成功");
                            AccountManager.getInstance().finishLoginFlow(activity);
                            view.onLoginSuccess();
                        } else {
                            AnalyticsTracker.trackEvent("login",
                                    "click_login", "登录失败", "");
                            // For an account that is not activated, the response result carries
                            // LoginParams with an activation token. The binding prompt is shown
                            // for the field phone with mode "0". If the params are null, nothing
                            // is shown.
                            if (response.getError().getErrorCode()
                                    == ExceptionCodeMessage
                                    .ERR_CODE_ACCOUNT_NOTACTIVATED) {
                                BaseLoginRequest.LoginParams loginParams =
                                        (BaseLoginRequest.LoginParams) response.getResult();
                                if (loginParams != null) {
                                    promptAccountBinding(
                                            phone, "0", loginParams.activeToken,
                                            ExceptionCodeMessage
                                                    .ERR_CODE_ACCOUNT_NOTACTIVATED);
                                }
                            } else if (response.getError().getErrorCode()
                                    == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                                // If the package name is non-empty, a login-succeeded broadcast is
                                // sent and the main screen opens even though no enterprise was
                                // returned. Otherwise the raw code and message are shown.
                                if (!activity.getPackageName().equals("")) {
                                    Intent loginBroadcast = new Intent(
                                            "com.dornemex.xt.login_succeed");
                                    activity.sendBroadcast(loginBroadcast);
                                    ActivityIntentTools.startMainActivity(
                                            activity);
                                } else {
                                    // Strings passed to showError2 follow a "key=text" form. Here
                                    // the key is the numeric error code, and the known password
                                    // and user cases use "pwd" and "user".
                                    view.showError2(response.getError().getErrorCode()
                                            + "=" + response.getError()
                                            .getErrorMessage());
                                }
                            } else if (response.getError().getErrorCode()
                                    == ExceptionCodeMessage.ERR_CODE_INVALID_PWD) {
                                view.showError2("pwd=密码错误");
                                AnalyticsTracker.trackSimple(
                                        "login",
                                        "password_error");
                            } else if (response.getError().getErrorCode()
                                    == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTEXIST) {
                                view.showError2("user=用户不存在");
                            } else if (response.getError().getErrorCode()
                                    == ExceptionCodeMessage.ERR_CODE_JDY_PHONE_NOT_BIND) {
                                // Only views that also implement BindPhoneLoginView are notified.
                                // Other views get no feedback for this code.
                                if (view instanceof BindPhoneLoginView) {
                                    ((BindPhoneLoginView) view).onPhoneNotBound();
                                }
                            } else if (response.getError().getErrorCode() ==
                                    ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
                                // Unlike the not-activated case, this prompt uses the phone
                                // returned by the server. promptAccountBinding sends this error
                                // code to promptDomainBind.
                                BaseLoginRequest.LoginParams result =
                                        (BaseLoginRequest.LoginParams) response.getResult();
                                if (result != null) {
                                    promptAccountBinding(result.phone, "0", result.activeToken,
                                            ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE);
                                }
                            } else if (response.getError().getErrorCode() ==
                                    ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD) {
                                BaseLoginRequest.LoginParams result =
                                        (BaseLoginRequest.LoginParams) response.getResult();
                                // With a non-empty forceUrl, a dialog whose button opens that URL
                                // is shown. Otherwise a plain OK dialog shows the server message.
                                if (result != null && !TextUtils.isEmpty(result.forceUrl)) {
                                    showJumpDialog(result.forceUrl, response.getError().getErrorMessage(),
                                            result.forceButtonMsg);
                                } else {
                                    DialogUtils.createSimpleActivityDialog(activity,
                                            ResourceUtils.getString(R.string.account_51),
                                            response.getError().getErrorMessage(),
                                            ResourceUtils
                                                    .getString(R.string.btn_dialog_ok), null);
                                }
                            } else {
                                // Any unmapped error code is shown as "code=message".
                                view.showError2(response.getError().getErrorCode() + "=" +
                                        response.getError().getErrorMessage());
                            }
                        }
                        return true;
                    }

                    public boolean onRetryWithToken() {
                        // When the request layer asks for a retry with a token, the login is
                        // redone through AccountManager instead.
                        loginByToken();
                        return true;
                    }

                    @Override
                    public boolean isLoading() {
                        return super.isLoading();
                    }
                });
    }

    /**
     * Logs in again through AccountManager and reports the result to the view. loginInProgress is
     * set before the call, and on any error the account is logged out with false.
     */
    private void loginByToken() {
        // Both outcomes dismiss the loading dialog first. A failure also logs out with false after
        // showing the message.
        AccountManager.LoginCallback callback = new AccountManager.LoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                LoadingDialogHelper.getInstance().dismiss();
                view.onLoginSuccess();
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                LoadingDialogHelper.getInstance().dismiss();
                view.showError2(msg);
                AccountManager.getInstance().logout(activity, false);
            }
        };
        String token = AppConfig2.getToken();
        AppConfig2.loginInProgress = true;
        // A saved token leads to autoLogin. Without one, the last phone (stripped of its
        // environment prefix) and the cached password are used for a password login.
        if (!StringUtils2.isEmpty(token)) {
            AccountManager.getInstance().autoLogin(activity, callback, true);
        } else {
            Logger2.info("HttpRemoter", "token is null");
            // The phone field may still be empty if neither start nor login set it, so the stored
            // last phone fills it here.
            if (StringUtils2.isEmpty(phone)) {
                phone = AccountHelper.getLastPhone();
            }

            AccountManager.getInstance().login(activity,
                    AppPrefs.stripEnvPrefix(phone),
                    LoginCache.getPassword(), callback, true);
        }
    }

    /**
     * Shows a dialog with a single button that opens url in the web launcher. The title is null,
     * and the two trailing flags are passed as false.
     */
    private void showJumpDialog(final String url, String content, String btnName) {
        DialogUtils.createDialogNoSecondary(activity, null, content, btnName,
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        WebLauncher.openUrl(activity, url);
                    }
                }, false, false);
    }

    /**
     * Chooses the follow-up to an activation or binding error. An empty phone shows nothing, and
     * the domain-authentication code goes to promptDomainBind. Otherwise the value is treated as
     * an email address or as a phone number. The phone branch ends in requestBindPhone or
     * requestSmsVerify, and both of those report view.onBindSuccess.
     */
    private void promptAccountBinding(final String phone, final String activeMode, final String activeToken,
                                      int errorCode) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (errorCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            promptDomainBind(phone, activeMode, activeToken);
            return;
        }

        Pattern emailPattern =
                Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        boolean isEmail = emailPattern.matcher(phone).matches();
        String titleMsg = ResourceUtils.getString(R.string.account_52);
        if (isEmail) {
            // For an email, an activation mail request is sent at once, with no confirmation
            // dialog. Success shows an info dialog, and failure shows an error toast on the
            // application context.
            EmailActivateRequest inviteRequest = new EmailActivateRequest();
            inviteRequest.email = phone;
            EcliteRequestSender.send(activity, inviteRequest, new OrderResponse(),
                    new ResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            handleResult((InviteResult) object);
                        }

                        public void handleResult(InviteResult result) {
                            if (!result.isOk()) {
                                ToastHelper.showError(MelvenixApplication.getContext(),
                                        result.getError());
                            } else {
                                DialogUtils.createSimpleActivityDialog(activity,
                                        ResourceUtils.getString(R.string.account_40),
                                        ResourceUtils.getString(R.string.account_53),
                                        ResourceUtils.getString(R.string.btn_dialog_ok),
                                        null);
                            }
                        }
                    });
            return;
        } else {
            // Formats the number as xxx-xxxx-xxxx
            String formatPhone = "";
            // A dash is added after index 2 and after index 6. For example, "13812345678" becomes
            // "138-1234-5678", "123" becomes "123-", and "12" is unchanged.
            for (int i = 0; i < phone.length(); i++) {
                formatPhone += phone.charAt(i);
                if (i == 2 || i == 6) {
                    formatPhone += "-";
                }
            }
            String contentMsg =
                    String.format(activity.getString(R.string.reg_code102_str_message),
                            formatPhone);
            String bottomTip = ResourceUtils.getString(R.string.account_54);

            if (errorCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
                contentMsg =
                        activity.getString(
                                R.string.contact_login_domain_authentication_tips1)
                                + phone + activity.getString(
                                R.string.contact_login_domain_authentication_tips2);
                bottomTip = ResourceUtils.getString(R.string.confirm);
                titleMsg = "";
            }

            // The cancel button only records the choice. The confirm button starts the binding
            // request.
            DialogUtils.createDefaultDialog(activity, titleMsg, contentMsg,
                    ResourceUtils.getString(R.string.btn_dialog_cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtils.reportInviteRegisterSure("取消");
                        }
                    }, bottomTip,
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtils.reportEvent("reg_ok");
                            TrackUtils.reportInviteRegisterSure("确定");

                            // With an activation token, the phone is bound directly. Without one,
                            // an SMS code is requested first.
                            if (!StringUtils2.isBlank(activeToken)) {
                                requestBindPhone(phone, activeToken, false, null, activeMode);
                            } else {
                                requestSmsVerify(phone, activeMode);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Same confirmation dialog for domain-authentication binding, but with no title and a fixed
     * confirm label. Confirming leads to requestActivation or sendSmsCode, and both of those
     * report view.onCodeSent rather than onBindSuccess.
     */
    private void promptDomainBind(final String phone, final String activeMode, final String activeToken) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String contentMsg =
                activity.getString(
                        R.string.contact_login_domain_authentication_tips1)
                        + phone + activity.getString(
                        R.string.contact_login_domain_authentication_tips2);
        String bottomTip = ResourceUtils.getString(R.string.confirm);
        DialogUtils.createDefaultDialog(activity, "", contentMsg,
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        TrackUtils.reportInviteRegisterSure("取消");
                    }
                }, bottomTip,
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        TrackUtils.reportEvent("reg_ok");
                        TrackUtils.reportInviteRegisterSure("确定");

                        // A non-blank token activates directly. Otherwise an SMS code is sent to
                        // the phone.
                        if (!StringUtils2.isBlank(activeToken)) {
                            requestActivation(phone, activeToken, false, null, activeMode);
                        } else {
                            sendSmsCode(phone, activeMode);
                        }
                    }
                }
        );
    }

    /**
     * Builds the activation request from the token, phone and mode. A non-empty userId is set on
     * the request. Only when userId is empty and emailReg is false is type set to "ACTIVE"; a
     * supplied userId leaves type unset. Success calls view.onCodeSent with the phone.
     */
    public void requestActivation(final String phone, String activeToken, boolean emailReg,
                                  String userId,
                                  String activeMode) {
        ActivateAccountRequest request = new ActivateAccountRequest();
        request.activeToken = activeToken;
        request.phone = phone;
        request.activeMode = activeMode;
        if (!TextUtils.isEmpty(userId)) {
            request.userId = userId;
        } else if (!emailReg) {
            request.type = "ACTIVE";
        }
        EcliteRequestSender.send(activity, request, new OrderResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        handleResult((InviteResult) object);
                    }

                    public void handleResult(InviteResult result) {
                        // Failures are shown as a toast on the application context, and the view
                        // is not called.
                        if (!result.isOk()) {
                            ToastHelper.showError(MelvenixApplication.getContext(),
                                    result.getError());
                        } else {
                            view.onCodeSent(phone);
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for the phone and mode. Success calls view.onCodeSent, so the view can
     * move to code entry.
     */
    public void sendSmsCode(final String phone, String activeMode) {
        SendCodeRequest request = new SendCodeRequest();
        request.setPhone(phone);
        request.activeMode = activeMode;
        EcliteRequestSender.send(activity, request, new OrderResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        handleResult((InviteResult) object);
                    }

                    public void handleResult(InviteResult result) {
                        if (!result.isOk()) {
                            ToastHelper.showError(MelvenixApplication.getContext(),
                                    result.getError());
                        } else {
                            view.onCodeSent(phone);
                        }
                    }
                });
    }

    /**
     * Sends the same SMS-code request as sendSmsCode, but success calls view.onBindSuccess instead
     * of onCodeSent.
     */
    public void requestSmsVerify(final String phone, String activeMode) {
        SendCodeRequest request = new SendCodeRequest();
        request.setPhone(phone);
        request.activeMode = activeMode;
        EcliteRequestSender.send(activity, request, new OrderResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        handleResult((InviteResult) object);
                    }

                    public void handleResult(InviteResult result) {
                        if (!result.isOk()) {
                            ToastHelper.showError(MelvenixApplication.getContext(),
                                    result.getError());
                        } else {
                            view.onBindSuccess();
                        }
                    }
                });
    }

    /**
     * Tags the success event as a phone login when the phone field is numeric, and as an email
     * login otherwise.
     */
    private void traceLoginOk() {
        if (StringUtils3.isNumeric(phone)) {
            TrackUtils.traceEvent("login_ok", "手机号");
        } else {
            TrackUtils.traceEvent("login_ok", "邮箱");
        }
    }

    /**
     * Builds the same activation request as requestActivation, including the userId and "ACTIVE"
     * type rules. Success calls view.onBindSuccess instead of onCodeSent.
     */
    public void requestBindPhone(String phone, String activeToken, boolean emailReg, String userId,
                                 String activeMode) {
        ActivateAccountRequest request = new ActivateAccountRequest();
        request.activeToken = activeToken;
        request.phone = phone;
        request.activeMode = activeMode;
        if (!TextUtils.isEmpty(userId)) {
            request.userId = userId;
        } else if (!emailReg) {
            request.type = "ACTIVE";
        }
        EcliteRequestSender.send(activity, request, new OrderResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        handleResult((InviteResult) object);
                    }

                    public void handleResult(InviteResult result) {
                        if (!result.isOk()) {
                            ToastHelper.showError(MelvenixApplication.getContext(),
                                    result.getError());
                        } else {
                            view.onBindSuccess();
                        }
                    }
                });
    }


    /**
     * Login used by the credential and scheme paths. A non-empty loginSev is saved as extra
     * account info before the request.
     */
    public void doLogin(String name, String psw, String companyId, String eid, String unionid,
                        String loginSev) {
        if (!TextUtils.isEmpty(loginSev)) {
            AccountHelper.saveExtraInfo(loginSev);
        }

        // Falls back to the stored "name|password" value when credentials are missing
        if ((TextUtils.isEmpty(name) || TextUtils.isEmpty(psw))) {
            // The stored scheme secret is split at the first "|". For example, "user|pass" gives
            // name "user" and password "pass". Without a "|" after index 0, name becomes the whole
            // secret and psw stays as passed. A null secret makes name null.
            String token = AppPrefs.getSchemeTokenSecret();
            name = token;
            if (token != null) {
                int index = token.indexOf("|");
                if (index > 0) {
                    name = token.substring(0, index);
                    psw = token.substring(index + 1);
                }
            }
        }
        LoginUtil.performLogin(activity, name, psw, companyId, eid, unionid,
                null, new LoginUtil.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {

                        // The person cache is reset when a database migration is needed. This
                        // happens before the index check, so later steps do not read stale cached
                        // rows.
                        if (DbMigrationHelper.checkDbMigrationNeeded()) {
                            DbMigrationHelper.resetPersonCache();
                        }
                        // The jump callback runs only after the index check reports back, whether
                        // or not any indexes were created.
                        DBIndexChecker.getInstance().checkIndexes(new DBIndexChecker.IndexCheckCallback() {
                            @Override
                            public void onIndexChecked(boolean executed) {
                                ActivityIntentTools.invokeJumpCallback(activity,
                                        null,
                                        new AppSchemeHandler.JumpCallback() {
                                            @Override
                                            public void onJump() {
                                                // The login flow is completed before the view is
                                                // told, and the activity is finished last.
                                                AccountManager.getInstance().finishLoginFlow(activity);
                                                view.onLoginSuccess();
                                                activity.finish();
                                            }
                                        }, false,
                                        true);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed() {
                        MessageDialogs.showOkDialog(activity,
                                ResourceUtils.getString(R.string.account_51));
                    }

                    @Override
                    public void onLoginError(com.galvonex.networksdk.network.Response response) {
                        if (response.getError().getErrorCode()
                                == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                            // A third-party login that needs a phone binding opens the phone-input
                            // screen, with an extra marking that it came from third-party login.
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_activity_from", "activity_login_third");
                            ActivityIntentTools
                                    .startActivityWithExtras(activity,
                                            MobileBindInputActivity.class, bundle);
                        } else if (response.getError()
                                .getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                            // Same rule as in login: a non-empty package name broadcasts login
                            // success and opens the main screen despite no enterprise.
                            if (!activity.getPackageName().equals("")) {
                                Intent loginBroadcast = new Intent("com.dornemex.xt" +
                                        ".login_succeed");
                                activity.sendBroadcast(loginBroadcast);
                                ActivityIntentTools.startMainActivity(activity);
                            } else {
                                MessageDialogs.showOkDialog(activity,
                                        response.getError().getErrorMessage());
                            }
                        } else {
                            // All other errors show the server message in an OK dialog.
                            MessageDialogs.showOkDialog(
                                    activity, response.getError().getErrorMessage());
                        }
                    }
                }, true);
    }


    /**
     * Must be called before any login or binding request finishes, because all result callbacks
     * use this view.
     */
    public void setView(LoginView view) {
        this.view = view;
    }

    /**
     * Only affects later calls to login, which pass this value to EmpRequestClient.
     */
    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }
}
