/*
 * Reruns the sign-in for one enterprise id, taken from the constructor, from an activity, using
 * the login name and password the constructor reads from storage. login() first writes the id,
 * account and password back to storage, then relogin() disconnects IM and picks a path by whether
 * a token is stored. With a token, AppSchemeHandler logs in, then jumps to the main screen or
 * falls back to phone login. Without one, EmpRequestClient logs in with the stored credentials,
 * and on success startLogin() finishes through AccountManager, whose callback broadcasts login
 * success and records the login mode and name.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.login.EmpRequestClient;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DbMigrationHelper;

public class LoginHelper {

    public Activity mActivity;
    public String eid;
    /**
     * Starts equal to eid; it is the id saved as Cust3gNo and passed to loginWithCallback.
     */
    public String mID;
    /**
     * Holds the bound phone when one is set, otherwise the stored login account; it is used for
     * password login and saved as login_user_name after success.
     */
    public String loginName;
    public String mPassword;
    private com.dornemex.emp.storage.prefs.EmpConfig empStore;

    /**
     * Reads the login name and password once, at construction, so later storage changes do not
     * reach these fields.
     */
    public LoginHelper(Activity activity, String eid) {
        mActivity = activity;
        this.eid = eid;
        this.mID = eid;
        empStore = com.dornemex.emp.storage.prefs.EmpConfig.getInstance();
        loginName = com.melvenix.android.data.prefs.AccountHelper.getBindPhone();
        if (StringUtils3.isEmpty(loginName)) {
            loginName = AccountHelper.getLoginAccount();
        }
        mPassword = com.melvenix.android.data.prefs.settings.LoginCache.getPassword();
    }

    /**
     * Saving must come first, because the no-token branch of relogin reads the account and
     * password back from storage rather than from these fields.
     */
    public void login() {
        saveLoginState();
        relogin();
    }

    private void saveLoginState() {

        empStore.setCust3gNo(mID);
        com.melvenix.android.data.prefs.AccountHelper.setLoginAccount(loginName);
        com.melvenix.android.data.prefs.settings.LoginCache.setPassword(mPassword);
    }

    /**
     * If no token is stored and either the account or the password is empty, neither branch runs,
     * no callback fires and any loading dialog is left to the caller.
     */
    private void relogin() {
        // Drops the current IM connection before any new login is attempted.
        IMClient.getInstance().disconnect();
        String token = AccountHelper.getToken();
        String secret = AccountHelper.getTokenSecret();

        if (!TextUtils.isEmpty(token)) {

            AppSchemeHandler.loginWithCallback(mActivity, token, secret, mID, null, new
                    AppSchemeHandler.LoginCallback() {
                        @Override
                        public void onSuccess2() {
                            if (DbMigrationHelper.checkDbMigrationNeeded()) {
                                DbMigrationHelper.resetPersonCache();
                            }
                            // The dialog is closed before the jump, so it is not left open while
                            // the main screen opens.
                            LoadingDialogHelper.getInstance().dismissLoading();
                            //跳转到主页
                            AppSchemeHandler.JumpCallback callback = new AppSchemeHandler.JumpCallback() {
                                @Override
                                public void onJump() {
                                    // Resets the login counter, then finishes the login flow,
                                    // announces success and closes this activity, in that order.
                                    AppConfig2.loginCount = 0;
                                    AccountManager.getInstance().finishLoginFlow(mActivity);
                                    mActivity.sendBroadcast(new Intent("com.dornemex.xt" + "" + "" +
                                            "" +
                                            ".login_succeed"));
                                    mActivity.finish();
                                }
                            };
                            ActivityIntentTools.invokeJumpCallback(mActivity, null, callback
                                    , false, true);
                        }

                        @Override
                        public void onFailure() {
                            LoadingDialogHelper.getInstance().dismissLoading();
                        }

                        @Override
                        public void onError(String msg) {
                            // On error, the message is shown and the user is sent to LoginActivity
                            // opened on the phone login fragment. A logout runs only when
                            // AppPrefs.isOnlineServer is false for the current input user name.
                            LoadingDialogHelper.getInstance().dismissLoading();
                            SafeToast.showShortToast(mActivity, msg);
                            //跳转到手机登录界面
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                            ActivityIntentTools.gotoActivity(mActivity, LoginActivity.class, bundle);
                            if (!AppPrefs.isOnlineServer(AccountHelper.getCurrentInputUserName())) {
                                UiHelper.logoutAsync(mActivity);
                            }
                        }
                    }, false);
        } else {
            String userName = com.melvenix.android.data.prefs.AccountHelper.getLoginAccount();
            String password = com.melvenix.android.data.prefs.settings.LoginCache.getPassword();

            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                EmpRequestClient.login(mActivity, new EmpRequestClient
                        .EmpRequestCallback() {
                    @Override
                    public boolean onResult(Response response) {
                        super.onResult(response);
                        // Only failure is handled here: loggedOutFlag is cleared, the server's
                        // error text is shown and the dialog is closed. Success continues through
                        // isNotifyOnSuccess instead.
                        if (!response.isSuccess()) {
                            AppConfig2.loggedOutFlag = false;
                            showErrorToast(response.getError().getErrorMessage());
                            LoadingDialogHelper.getInstance().dismissLoading();
                        }
                        return true;
                    }

                    @Override
                    public boolean isNotifyOnSuccess() {
                        // A successful request hands off to startLogin, which finishes the login
                        // through AccountManager.
                        startLogin();
                        return true;
                    }
                });
            }

        }
    }

    /**
     * sessionFlag is set before login starts. The token is read again here, so autoLogin is used
     * when a non-blank token exists at this point. Otherwise it falls back to password login with
     * loginName and mPassword.
     */
    private void startLogin() {
        FoldUtils.finishSelf();
        String loginToken = AccountHelper.getToken();
        AppConfig2.sessionFlag = true;
        if (!StringUtils2.isBlank(loginToken)) {
            AccountManager.getInstance().autoLogin(mActivity, loginListener, true);
        } else {
            AccountManager.getInstance().login(mActivity, loginName, mPassword, loginListener, true);
        }
    }

    /**
     * Shared by both AccountManager paths in startLogin, so either path ends in notifyLoginSucceed
     * or in the same failure handling.
     */
    private AccountManager.LoginCallback loginListener = new AccountManager.LoginCallback() {

        @Override
        public void onLoginSuccess(User user) {
            notifyLoginSucceed();
        }

        // Failure is passed to AccountManager with this activity and false, with no local cleanup.
        @Override
        public void onLoginFailed(int errCode, String errMsg) {
            //登陆失败
            AccountManager.getInstance().handleLoginFailure(mActivity, false);
        }
    };

    private void notifyLoginSucceed() {
        // The pieces join to "com.dornemex.xt.login_succeed", which must match every receiver of
        // this action.
        mActivity.sendBroadcast(new Intent("com.dornemex.xt" + "" + "" + "" +
                ".login_succeed"));
        // After the broadcast, it stores login_mode as 0 and the name used for this login.
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putInt2("login_mode", 0);
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString3
                ("login_user_name", loginName);
    }

    /**
     * Shows the server's error text for a short duration through SafeToast.
     */
    private void showErrorToast(String data) {
        SafeToast.showToast(mActivity, data, Toast.LENGTH_SHORT);
    }

    private BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks for the same "com.dornemex.xt.login_succeed" action that notifyLoginSucceed
            // sends.
            if (action.equals("com.dornemex.xt" + "" + "" + "" + "" + "" + "" + ".login_succeed")) {
                if (mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }

        }
    };
}
