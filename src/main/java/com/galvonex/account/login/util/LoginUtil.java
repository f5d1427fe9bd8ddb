/*
 * Drives account login and WeChat authorization through one shared singleton and a set of static
 * fields. performLogin shows an optional loading dialog and calls the portal login. On success it
 * records the bound phone or email as the login name, then runs a background task that saves the
 * user and remembers it in the login-person store before calling back. A failure that needs a
 * phone binding opens the bind screen with the WeChat credentials, and other errors go to the
 * callback. The WeChat channel sends an auth request whose response arrives later through
 * onWxResponse, and reset clears all shared third-party state after a successful login.
 */
package com.galvonex.account.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.task.ChainedTask;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvonex.account.domain.LoginPersonTemp;
import com.galvonex.account.login.database.LoginPersonStore;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.networksdk.network.Response;

/**
 * 登录辅助：账号登录及微信授权
 */
public class LoginUtil {
    /**
     * Third-party credentials held statically between screens; reset clears them after a
     * successful login.
     */
    public static String unionId;
    public static String accessToken;
    public static String openId;

    /**
     * Profile values of a pending third-party user, also cleared by reset.
     */
    public static String userId;
    public static String name;
    public static String photoUrl;
    /** Where a third-party registration came from; sent again when its code is sent again. */
    public static String sourceType;

    /**
     * Created lazily by getInstance; the method is synchronized so concurrent first calls still
     * share one instance.
     */
    private static LoginUtil instance;

    /**
     * Latest WeChat auth response, stored by onWxResponse and cleared by passing it null.
     */
    private SendAuth.Resp wxAuthResp;

    public static synchronized LoginUtil getInstance() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    /**
     * A non-static inner class, so each channel belongs to a LoginUtil instance; startAuth
     * prepares the channel, fetchResult triggers it and cleanup tears it down.
     */
    public abstract class LoginChannel<T> {
        public abstract boolean startAuth(Context context);

        public abstract boolean cleanup();

        public abstract T fetchResult();
    }

    /**
     * Only type 1 is supported and yields a WeChat channel; any other type returns null, so
     * callers must check the result.
     */
    public LoginChannel createChannel(int type) {
        if (type == 1) {
            return new WeChatLoginChannel();
        } else {
            return null;
        }
    }

    private class WeChatLoginChannel extends LoginChannel<SendAuth.Resp> {
        private IWXAPI wxApi;

        @Override
        public SendAuth.Resp fetchResult() {
            return sendAuthRequest();
        }

        /**
         * Returns false and shows a toast when WeChat is not installed; otherwise it registers the
         * app so that sendAuthRequest can send.
         */
        @Override
        public boolean startAuth(Context context) {
            wxApi = WXAPIFactory.createWXAPI(context, "");
            if (wxApi.isWXAppInstalled()) {
                wxApi.registerApp("");
                return true;
            } else {
                SafeToast.showShortToast(context, context.getString(R.string.toast_56));
            }
            return false;
        }

        /**
         * Sends the auth request and always returns null, because the real response is delivered
         * later through onWxResponse and read with getWxAuthResp. Without a prior startAuth, wxApi
         * is null and nothing is sent.
         */
        public SendAuth.Resp sendAuthRequest() {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "melvenix_wechat_account";
            if (wxApi != null) wxApi.sendReq(req);
            return null;
        }

        /**
         * Unregisters from WeChat and clears the stored response, so the next attempt cannot read
         * a stale result.
         */
        @Override
        public boolean cleanup() {
            if (wxApi != null) wxApi.unregisterApp();
            getInstance().onWxResponse(null);
            return true;
        }
    }

    public SendAuth.Resp getWxAuthResp() {
        return wxAuthResp;
    }

    /**
     * Null clears the stored response and a SendAuth.Resp replaces it; any other response type is
     * ignored and leaves the previous value in place.
     */
    public void onWxResponse(BaseResp baseResp) {
        if (baseResp == null) {
            wxAuthResp = null;
        } else if (baseResp instanceof SendAuth.Resp) {
            wxAuthResp = (SendAuth.Resp) baseResp;
        }
    }

    /**
     * Clears every static third-party field and the stored WeChat response, so the next login
     * starts clean.
     */
    private static void reset() {
        userId = null;
        name = null;
        photoUrl = null;

        unionId = null;
        accessToken = null;
        openId = null;
        sourceType = null;
        getInstance().onWxResponse(null);
    }

    /**
     * Starts the portal login. Each branch that ends the flow dismisses the loading dialog when
     * showLoading is set, and callback may be null in every branch.
     */
    public static void performLogin(Activity activity, String code, String pwd, String areaFlag,
                                    String notRegionPhone, String uuid, String sign,
                                    LoginCallback callback, boolean showLoading) {
        if (showLoading) {
            LoadingDialogHelper.getInstance().showLoading(activity, activity.getString(R.string.ext_453));
        }
        PortalHelper.getInstance().login(activity, code, pwd, areaFlag, notRegionPhone,
                uuid, sign, new PortalHelper.LoginListener() {
                    @Override
                    public void onSuccess() {
                        String errorEmployee = null;
                        // 优先使用绑定手机号，其次使用绑定邮箱
                        if (TextUtils.isEmpty(errorEmployee)) {
                            // The bound phone takes precedence; the bound email is used only when
                            // no phone is bound, and the value stays empty if neither is set.
                            if (TextUtils.isEmpty(errorEmployee)) {
                                errorEmployee = AccountHelper.getBindPhone();
                            }
                            if (TextUtils.isEmpty(errorEmployee)) {
                                errorEmployee = AccountHelper.getBindEmail();
                            }
                        }
                        // The assignment inside the call keeps the env-prefix-stripped name in
                        // both the saved login_user_name and the local variable.
                        EmpAccountManager.getInstance().putString3("login_user_name",
                                errorEmployee = AppPrefs.stripEnvPrefix(errorEmployee));
                        // Submitted to the task manager: run saves the user first, then onSuccess
                        // or onError reports back to the caller.
                        ChainedTask<Object> getAfterNewLoginTask = new ChainedTask<Object>(null) {
                            @Override
                            public void onSuccess(int requestCode, Object object) {
                                if (showLoading) {
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                }

                                if (callback != null)
                                    callback.onLoginSuccess();
                                // Shared third-party state is cleared only after success, so a
                                // failed attempt keeps the WeChat credentials for a retry.
                                reset();
                            }

                            @Override
                            public void onError(int requestCode, Object param, AbsException exception) {
                                if (showLoading) {
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                }
                                if (callback != null) {
                                    callback.onLoginFailed();
                                }
                            }

                            @Override
                            public void run(Object param, Context context) throws AbsException {
                                // Builds the user from the current EmpConfig and makes it both the
                                // saved user and the current user before the login entry is
                                // recorded.
                                User user = new User(EmpConfig.getInstance());
                                AccountHelper.saveUser(user);
                                AppConfig2.init();
                                AppConfig2.setCurrentUser(user);

                                // Only users with an email are remembered, keyed by id and email,
                                // and excluded accounts are skipped.
                                if (!StringUtils3.isEmpty(user.email)) {
                                    LoginPersonTemp person = new LoginPersonTemp();
                                    person.id = user.id;
                                    person.name = user.email;
                                    person.profile = user.profileImageUrl;
                                    if (!StringUtils2.isExcludedAccount(person.name)) {
                                        LoginPersonStore store = new LoginPersonStore();
                                        // Any existing entry is deleted before saveIfAbsent, so
                                        // the stored row is rewritten with the current profile
                                        // image rather than kept as it was.
                                        if (store.findByIdAndName(person.id, person.name) != null) {
                                            store.deleteByIdAndName(person.id, person.name);
                                        }
                                        store.saveIfAbsent(person);
                                    }
                                }
                            }
                        };
                        AsyncTaskHelper.getInstance().getTaskManager().submit(getAfterNewLoginTask, activity);
                    }

                    @Override
                    public void onFailure(Response response) {
                        if (showLoading) {
                            LoadingDialogHelper.getInstance().dismissLoading();
                        }
                        // The portal reports that the third-party account still needs a phone; the
                        // result carries its WeChat credentials, which are forwarded to the bind
                        // screen when present.
                        if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                            BaseLoginRequest.LoginParams loginParam = (BaseLoginRequest.LoginParams) response.getResult();
                            Bundle b = new Bundle();
                            b.putString("extra_activity_from", "activity_login_third");
                            if (loginParam != null) {
                                b.putString("intent_activity_3rd_wechat_unionid", loginParam.unionId);
                                b.putString("intent_activity_3rd_wechat_accessToken", loginParam.access_token);
                                b.putString("intent_activity_3rd_wechat_wechatOpenId", loginParam.wechatOpenId);
                            }
                            ActivityIntentTools.gotoActivity(activity, MobileBindInputActivity.class, b);

                            // The start screen is finished, so back navigation from the bind
                            // screen does not return to it.
                            if (activity instanceof StartActivity) {
                                activity.finish();
                            }

                        } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {


                            String packageName = activity.getPackageName();
                            if (!packageName.equals("")) {
                                // Announces the login as succeeded and opens the no-enterprise
                                // flow rather than reporting an error.
                                activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                                ActivityIntentTools.startNoEnterpriseFlow(activity);
                            } else {
                                if (callback != null)
                                    callback.onLoginError(response);
                            }

                        } else {
                            // Any other error code goes straight to the caller through
                            // onLoginError with the full response.
                            if (callback != null) {
                                callback.onLoginError(response);
                            }
                        }
                    }
                });
    }

    /**
     * onLoginFailed covers failures in the post-login task, while onLoginError covers portal
     * errors and carries their response.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed();

        void onLoginError(Response response);
    }
}
