package com.galvonex.account.portal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.login.EmpRequestClient;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;

/**
 * Signs the current account in (by name and password, or again by the stored token) through
 * EmpRequestClient, keeps whether a login is running, and signs out.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private volatile boolean loggingIn;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public interface LoginCallback {
        void onLoginSuccess(User user);

        void onLoginFailed(int errCode, String errMsg);
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * Stores the name and password, then logs in with them for the stored enterprise.
     */
    public void login(Activity activity, String loginName, String password, LoginCallback callback,
                      boolean showLoading) {
        AccountHelper.setLoginAccount(loginName);
        LoginCache.setPassword(password);
        loggingIn = true;
        EmpRequestClient.loginByAccount(activity, "", toRequestCallback(callback, showLoading),
                EmpConfig.getInstance().getCust3gNo(), loginName, password, "");
    }

    /**
     * Logs in again with the stored token; without one it falls back to the stored name and
     * password.
     */
    public void autoLogin(Activity activity, LoginCallback callback, boolean showLoading) {
        String token = AppConfig2.getToken();
        if (TextUtils.isEmpty(token)) {
            login(activity, AccountHelper.getLoginAccount(), LoginCache.getPassword(), callback, showLoading);
            return;
        }
        loggingIn = true;
        EmpRequestClient.loginByToken(activity, toRequestCallback(callback, showLoading), token,
                AppConfig2.getTokenSecret(), AppConfig2.getNetworkId(), "");
    }

    private EmpRequestClient.EmpRequestCallback toRequestCallback(final LoginCallback callback,
                                                                  final boolean showLoading) {
        return new EmpRequestClient.EmpRequestCallback() {
            @Override
            public boolean isErrorHandledLocally() {
                return true;
            }

            @Override
            public boolean isLoading() {
                // true tells EmpRequestClient that no loading dialog of its own is wanted.
                return !showLoading;
            }

            @Override
            public boolean onResult(Response response) {
                loggingIn = false;
                if (response.isSuccess()) {
                    User user = new User(EmpConfig.getInstance());
                    AccountHelper.saveUser(user);
                    AppConfig2.setCurrentUser(user);
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                } else if (callback != null) {
                    callback.onLoginFailed(response.getError().getErrorCode(),
                            response.getError().getErrorMessage());
                }
                return true;
            }
        };
    }

    /**
     * Ends the running login. When it did not succeed, the login screen is shown (unless the
     * activity is that screen).
     */
    public void finishLogin(Activity activity, boolean loggedIn) {
        loggingIn = false;
        LoadingDialogHelper.getInstance().dismissLoading();
        if (!loggedIn && activity != null && !(activity instanceof LoginActivity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /** Ends a login that succeeded: the home screen opens and this screen closes. */
    public void finishLoginFlow(Activity activity) {
        finishLogin(activity, true);
        ActivityIntentTools.startMainActivity(activity);
    }

    public void clearAccount(Activity activity) {
        finishLogin(activity, true);
    }

    public void handleLoginFailure(Activity activity, boolean loggedIn) {
        finishLogin(activity, loggedIn);
    }

    public void handleInvalidAccount(Activity activity) {
        logout(activity);
    }

    public void logout(Activity activity) {
        logout(activity, true);
    }

    /**
     * Clears the local account data, tells the server, and with toLoginScreen opens the login
     * screen as a new task.
     */
    public void logout(Activity activity, boolean toLoginScreen) {
        loggingIn = false;
        UiHelper.logoutAsync(activity);
        if (toLoginScreen) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
