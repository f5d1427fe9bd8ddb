/*
 * Runs the app's login requests and applies their results. The public entry points pick a request
 * type: a password or one-time verify code through loginByAccount, a token pair through
 * loginByToken and the two send hand-overs, or a third-party token through loginByThirdToken. All
 * of them end in doLogin. doLogin queues the request on a RequestChain, and its response handler
 * either passes a failure to the caller's EmpRequestCallback or stores the login result, runs the
 * post-login resets and then notifies the callback. saveSession separately copies colleague
 * settings from the server into the two preference stores held as static fields.
 */
package com.dornemex.emp.login;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PageStateUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.support.dialog.MessageDialogs;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.support.net.ResponseCallback;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.LoadingView;
import com.dornemex.eas.eclite.ui.utils.GlobalState;
import com.dornemex.emp.net.message.mcloud.ColleagueDataResponse;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByThirdTokenRequest;
import com.galvonex.account.login.request.LoginByTokenRequest;
import com.galvonex.account.login.request.LoginByVerifyCodeRequest;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.contact.session.LoginInfoSaver;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceIdProvider;

public class EmpRequestClient {

    /**
     * Both stores are fetched once, when the class loads, and shared by every call; currentEid
     * reads userStore, and saveSession writes to both.
     */
    private static EmpConfig userStore = EmpConfig.getInstance();

    private static EmpSettings sessionStore = EmpSettings.getInstance();

    /**
     * Callers subclass this and override only what they need; by default doLogin shows its own
     * loading dialog, notifies on success, and each result goes to onResponse and then onFinish.
     */
    public static class EmpRequestCallback {

        /**
         * When true, doLogin skips its error dialog for responses to requests that are not login
         * requests.
         */
        public boolean isErrorHandledLocally() {
            return false;
        }

        /**
         * When false, a successful login still saves its result and runs every post-login step,
         * but the callback is not called.
         */
        public boolean isNotifyOnSuccess() {
            return true;
        }

        /** By default the response goes to onResponse, then onFinish. */
        public boolean onResult(Response err) {
            onResponse(err);
            onFinish();
            return true;
        }

        public boolean onResponse(Response response) {
            return true;
        }

        public boolean onFinish() {
            return true;
        }

        /** Asked when the stored session has to be renewed by a new login. */
        public boolean onNeedRelogin() {
            return false;
        }


        /**
         * Return true when the caller already shows its own progress; doLogin then creates no
         * loading dialog.
         */
        public boolean isLoading() {
            return false;
        }
    }

    public static RequestChain login(Activity activity, EmpRequestCallback callback) {
        // Passes an empty account type and otherwise the same stored credentials as the overload
        // below.
        return login(activity, "", callback);
    }

    /**
     * Replays the login from stored values: the cust3gNo from EmpConfig, the saved account and
     * password, and any cached verify code. A cached code turns it into a verify-code login.
     */
    public static RequestChain login(Activity activity, String accountType, EmpRequestCallback callback) {
        return loginByAccount(activity, accountType, callback, //
                userStore.getCust3gNo(), AccountHelper.getFieldLoginAccount(), //
                LoginCache.getPassword(), LoginCache.getLoginVerifyCode());//

    }

    /**
     * e only works as a switch: when it is non-empty, the eid sent is the stored one from
     * currentEid, and otherwise it stays empty. The value of e itself is never sent.
     */
    private static BaseLoginRequest buildPasswordRequest(String e, String u, String p, String accountType) {
        LoginRequest request = new LoginRequest(null);
        String eid = "";
        if (!"".equals(e)) {
            eid = currentEid();
        }

        request.setEid(eid);
        request.setAppClientId(AppConfig.ENV_NAME);
        request.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
        request.setDeviceType(ResourceUtils.DeviceUtils.getDeviceModel());

        String userName = AppPrefs.stripEnvPrefix(u);
        // The user name has its environment prefix stripped before it serves both as the login
        // name and as input when the password is encrypted.
        String pwd = CheckCodeHelper.encrypt(userName, p);

        request.setUserName(userName);
        request.setPassword(pwd);
        request.setAccountType(accountType);

        return request;
    }

    private static BaseLoginRequest buildVerifyCodeRequest(String e, String u, String code, String accountType) {
        LoginByVerifyCodeRequest request = new LoginByVerifyCodeRequest(null);
        String eid = "";
        if (!"".equals(e)) {
            eid = currentEid();
        }
        request.setEid(eid);
        request.setAppClientId(AppConfig.ENV_NAME);
        request.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
        request.setDeviceType(ResourceUtils.DeviceUtils.getDeviceModel());

        String userName = AppPrefs.stripEnvPrefix(u);
        // The verify code is encrypted the same way as a password, with the stripped user name.
        String veriCode = CheckCodeHelper.encrypt(userName, code);

        request.setUserName(userName);
        request.setVerifyCode(veriCode);
        request.setAccountType(accountType);

        return request;
    }

    /**
     * Token logins send the given network id rather than the stored eid, and add the app version,
     * OS version and app id; app may be null, as the link hand-over passes.
     */
    private static BaseLoginRequest buildTokenRequest(String token, String tokenSecret, String nid, String app) {
        LoginByTokenRequest request = new LoginByTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setNetworkId(nid);

        request.setAppClientId(AppConfig.ENV_NAME);
        request.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
        request.setDeviceType(ResourceUtils.DeviceUtils.getDeviceModel());

        request.setVersion(ResourceUtils.DeviceUtils.getVersionName());
        request.setOsVersion(ViewUtils2.getAndroidVersion());
        request.setAppId(app);
        return request;
    }

    /**
     * Third-party token logins also carry the third type and code, the bind-phone check flag and
     * the distribution channel as the registration source.
     */
    private static BaseLoginRequest buildThirdTokenRequest(String token, String tokenSecret, String thirdType,//
                                                           String thirdCode, String checkPhone, String nid) {
        LoginByThirdTokenRequest request = new LoginByThirdTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setThirdType(thirdType);
        request.setThirdCode(thirdCode);
        request.setCheckBindPhone(checkPhone);

        request.setAppClientId(AppConfig.ENV_NAME);
        request.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
        request.setDeviceType(ResourceUtils.DeviceUtils.getDeviceModel());
        request.setRegSource(ChannelUtil.getChannel());
        request.setVersion(ResourceUtils.DeviceUtils.getVersionName());

        request.setNetworkId(nid);
        return request;
    }

    public static RequestChain loginByThirdToken(Activity activity, EmpRequestCallback callback, //
                                 String token,//
                                 String tokenSecret,//
                                 String thirdType,//
                                 String thirdCode,//
                                 String checkBindPhone, //
                                 String networkId) {
        BaseLoginRequest request = buildThirdTokenRequest(token, tokenSecret, thirdType, thirdCode, checkBindPhone, networkId);
        return doLogin(activity, callback, request);
    }

    public static RequestChain loginByToken(Activity activity, EmpRequestCallback callback, String token,
                                 String tokenSecret, String networkId, String appId) {
        BaseLoginRequest request = buildTokenRequest(token, tokenSecret, networkId, appId);
        return doLogin(activity, callback, request);
    }

    /**
     * A hand-over from another app: logs in with its access token pair for the network (openEid)
     * and app. openId and packageId name the caller only.
     */
    public static RequestChain send(Activity activity, EmpRequestCallback callback, String openEid, String openId,
                                    String accessToken, String accessTokenSecret, String packageId, String appId) {
        return loginByToken(activity, callback, accessToken, accessTokenSecret, openEid, appId);
    }

    /**
     * A hand-over that opens a link: logs in to the network (openEid) with the caller's openId and
     * its sign-on parameter as the token pair. The caller opens linkUrl once logged in.
     */
    public static RequestChain send(Activity activity, EmpRequestCallback callback, String linkUrl, String openEid,
                                    String openId, String ssParam) {
        return loginByToken(activity, callback, openId, ssParam, openEid, null);
    }

    public static RequestChain loginByAccount(Activity activity,//
                                 String accountType, EmpRequestCallback callback, //
                                 final String e,//
                                 final String u,//
                                 final String p,//
                                 final String code) {

        BaseLoginRequest request;
        // A non-empty code takes precedence, and the password is then ignored.
        if (!TextUtils.isEmpty(code)) {
            //清理一次缓存验证码
            LoginCache.setLoginVerifyCode("");
            request = buildVerifyCodeRequest(e, u, code, accountType);
        } else {
            request = buildPasswordRequest(e, u, p, accountType);
        }
        return doLogin(activity, callback, request);
    }

    /**
     * Starts the request and returns its RequestChain, or returns null when no request was built.
     * The handler returns true only for a successful login that completed every post-login step,
     * and false on failure, for other requests, or when the device must first be verified.
     */
    private static RequestChain doLogin(final Activity mActivity, final EmpRequestCallback callback, BaseLoginRequest request) {
        if (request == null) {
            return null;
        }

        // The dialog is created only when the callback does not show its own progress; otherwise
        // null is passed to the chain.
        LoadingView.DialogLoadingView loadingDialog = null;
        if (!callback.isLoading()) {
            loadingDialog = new LoadingView.DialogLoadingView(mActivity);
        }

        ResponseCallback<Response> resCallback = new ResponseCallback<Response>() {

            @Override
            public boolean handleResponse(Request req, Response res) {
                if (req instanceof BaseLoginRequest) {
                    if (!res.isSuccess()) {
                        //没有登录成功时立即解除
                        GlobalState.enabled = true;

                        // Either way the failed response goes to onResult and the handler returns
                        // false; no dialog is shown here for a failed login.
                        if (callback.isErrorHandledLocally()) {
                            callback.onResult(res);
                            return false;
                        } else {
                            callback.onResult(res);
                            return false;
                        }

                    }


                    // From here on the login has succeeded: the menu reload starts first, and the
                    // result is then stored, handed to the application and used for the token and
                    // customer info.
                    MenuDataSource.getInstance().getRemoteSource().load(null);

                    BaseLoginRequest.LoginParams result = (BaseLoginRequest.LoginParams) res.getResult();
                    LoginInfoSaver.getInstance().saveLoginResult(result);
                    AccountHelper.setKdDeviceReliable(result.trustedDevice);


                    EContactApplication app = (EContactApplication) mActivity.getApplication();
                    app.onLoginSucceed(result);

                    LoginInfoSaver.getInstance().saveToken(result);
                    LoginInfoSaver.getInstance().updateCustomerInfo(result);


                    // An untrusted device is sent to TrustedDevicePhoneActivity with the bound
                    // phone. The result is already saved by this point, but the resets below are
                    // skipped and the callback is not called.
                    if(!AppPrefs.isLoginSkipAuthDevice() && result.trustedDeviceKnown && !result.trustedDevice){//非可信设备
                        String cellPhone = result.bindPhone;
                        TrustedDevicePhoneActivity.startWithLoginFlag(mActivity, cellPhone, true);
                        return false;
                    }

                    // Resets the index page and application module states and zeroes the ad update
                    // time before the per-account setup below.
                    PageStateUtils.resetPageState("index");
                    AppAdminChecker.setCommonAdsLastUpdateTime4Hours(0);
                    PageStateUtils.resetModuleState("application");
                    LoginInfoSaver.getInstance().fetchCompanyPhoto();
                    CooperationHelper.reloadCooperations(true);
                    AppPrefs.getInstance().putBoolean("fetch_group_filter", true);

                    // Admin checks are set up for the eid returned in this login result.
                    AppAdminChecker.init(result.getEid());

                    //登陆成功后，将有缓存合配置的key值清空
                    AccountHelper.setMCloudParamLastUpdateTime("");
                    //备份公钥保存到本地文件
                    ActivityIntentTools.backupPublicKey();
                    //备份和还原固定公钥
                    ActivityIntentTools.restoreFixedPublicKey();
                    //登录结束后覆盖截屏图片路径
                    LoginInfoSaver.getInstance().setupScreenShotUpload();
                    AppAdminChecker.setWatermarkCheckTime(0);

                    // Success reaches the callback only after all post-login steps, so onResult
                    // runs with the new login fully applied.
                    if (!callback.isNotifyOnSuccess()) {
                        return true;
                    }
                    callback.onResult(res);

                    return true;

                } else {

                    // Responses to any other request go to onResult first; unless the callback
                    // handles errors itself, the response's error message is then shown in an OK
                    // dialog.
                    callback.onResult(res);
                    if (callback.isErrorHandledLocally()) {
                        return false;
                    }
                    MessageDialogs.showOkDialog(mActivity, res.getError().getErrorMessage());
                }
                return false;
            }
        };

        // The chain holds this one request, and the loading dialog, if any, is handed over with
        // the callbacks.
        return new RequestChain().setCallbacks(resCallback, loadingDialog).enqueue(request).start();
    }

    /**
     * Returns the stored cust3gNo, or an empty string when that value is empty or is the literal
     * text "null".
     */
    private static String currentEid() {
        String e = "";
        if (!StringUtils2.isEmpty(userStore.getCust3gNo()) && //
                !"null".equals(userStore.getCust3gNo())) {
            e = userStore.getCust3gNo();
        }
        return e;
    }

    /**
     * A null config changes nothing. Contact style, free call, invitation and integration mode go
     * to both stores, and the remaining settings go only to sessionStore.
     */
    public static void saveSession(ColleagueDataResponse.ColleagueConfig config) {
        if (config == null) {
            return;
        }
        userStore.setContactStyle(config.contactStyle);
        userStore.setFreeCallEnable(config.freeCallEnable);
        userStore.setInvitation(config.invitation);
        userStore.setIntegrationMode(config.intergrationMode);
        // wifi加密自动检测开关
        sessionStore.setWifiAutoEnable(config.autowifiEnable);

        sessionStore.setInvitation(config.invitation);
        sessionStore.setDefaultHidePhone(config.defaultHidePhone);
        sessionStore.setIntegrationMode(config.intergrationMode);
        sessionStore.setIsInviteApprove(config.inviteApprove);
        sessionStore.setContactStyle(config.contactStyle);
        sessionStore.setFreeCallEnable(config.freeCallEnable);
        sessionStore.setWifiAutoEnable(config.autowifiEnable);
        sessionStore.setGroupTalk(config.groupTalk);
        sessionStore.setCustAuthEnable(config.custAuthEnable);
        sessionStore.setEnterVerified(config.enterVerified);
        sessionStore.setWaterMarkEnable(config.waterMarkEnable);
    }
}
