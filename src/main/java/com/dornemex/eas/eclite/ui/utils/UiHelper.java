/*
 * Static helpers that report the network type, split a URL's query string, and tear down a
 * signed-in user's local state. logout clears everything on the calling thread and only then sends
 * a LogoutRequest with no callback. logoutAsync sends the request first and, on success or failure
 * alike, hands clean-up to clearUserDataAsync on a clean-up thread pool, which keeps login prefs
 * and the cust3gNo prefs when AppPrefs.isOnlineServer is true for the current user. Both clean-ups
 * read cust3gNo and the user name before blanking them, because the per-company prefs and that
 * online check are keyed by those values.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.portal.PortalPrefs;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.LoadingUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.dispatch.SendDispatcher;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.erp.model.ErpManager;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LogoutRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UiHelper {

    /**
     * Returns "fail" with no active network and "wifi" on Wi-Fi. Mobile gives "edge" only when the
     * extra info is one of four names; any other mobile or network type stays "unknow".
     */
    public static String getNetworkType(Context context) {

        String netWorkType = "unknow";

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo net = cm.getActiveNetworkInfo();

        if (net == null) {
            return "fail";
        }
        // May be null on a mobile network, so the null check below guards the lower-casing.
        String netType = net.getExtraInfo();

        int networkType = net.getType();
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            if (netType != null && (netType.toLowerCase().equals("cmnet")
                    || netType.toLowerCase().equals("cmwap")
                    || netType.toLowerCase().equals("3gnet")
                    || netType.toLowerCase().equals("wwan"))) {
                netWorkType = "edge"; // 3g或者2g版本
            }
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            netWorkType = "wifi";
        }

        return netWorkType;
    }

    /**
     * Never returns null: a null, empty or "?"-less URL gives an empty map.
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null || "".equals(url)) {
            return map;
        }
        if (url.indexOf("?") < 0) {
            return map;
        }
        int index = url.indexOf("?");

        // Everything after the first '?' is kept, so a "#fragment" stays in the last value.
        url = url.substring(index + 1);

        String[] urls = url.split("&");

        for (int i = 0; i < urls.length; i++) {
            String item = urls[i];
            String[] items = item.split("=");
            // A pair must split into exactly two parts. For "a?x=1&y=&z=2=3" only x=1 is kept:
            // "y=" splits to one part, since trailing empty strings are dropped, and "z=2=3"
            // splits to three. A repeated key keeps its last value.
            if (items.length == 2) {
                map.put(items[0], items[1]);
            }
        }

        return map;

    }

    /**
     * Besides the open token and the two ids, also removes the cust3gNo setting key.
     */
    public static void clearTokens() {
        EmpAccountManager.getInstance().setOpenToken("");
        EmpAccountManager.getInstance().putString3("open_eid", "");
        EmpAccountManager.getInstance().putString3("xt_openId", "");
        EmpSettings.getInstance().removeKey(EmpSettings.getInstance().cust3gNoKey());
    }

    /**
     * Runs the whole clean-up synchronously on the caller's thread, then notifies the server
     * without waiting for a reply.
     */
    public static void logout(Context context) {
        GlobalState.enabled = false;
        SendDispatcher.releaseMeetingAudio();
        SendDispatcher.destroy();
        clearCookies(context);
        PushRegistrar.unregisterPush(context);
        PushRegistrar.clearNotifications(context);
        EmpConfig config = EmpConfig.getInstance();
        String account = AccountHelper.getCurrentInputUserName();

        // Must run before cust3gNo is blanked further down, since the per-company prefs and
        // last_subscribe_public_time are keyed by the current number.
        EmpSettings.getInstance().clearCustPrefs(config.getCust3gNo());

        EmpSettings.getInstance().putLongForCust(config.getCust3gNo(), "last_subscribe_public_time", 0L);
        EmpSettings.getInstance().setAppLastUpdateTime("");

        EmpAccountManager.getInstance().setLatestCustNo("");
        EmpAccountManager.getInstance().putString3("switch_company_list", "");
        EmpAccountManager.getInstance().putString3("switch_company_list_uncount", "");
        EmpAccountManager.getInstance().setOpenToken("");//清除 openToken

        StoreManager.reset();

        DatabaseProvider.reset(); // 清除数据库

        // Needs Me's openId still set; if it is blank, clearLoginPrefs does nothing at all.
        clearLoginPrefs(context);
        clearTokens();
        AccountHelper.setCurrentInputUserName("");
        AccountHelper.setExtFriendUpdateTime("");
        AccountHelper.setContactExtFriendUpdateTime("");
        // Blanked only after every step above has used the old number.
        config.setCust3gNo("");
        AppPrefs.setSchemeTokenSecret(null);//注销时将 scheme token secret 置null
        // Unlike clearUserDataAsync, this hands cache clearing to a background helper so the
        // caller is not blocked by it.
        LoadingUtils.clearCacheInBackground();

        AccountHelper.setChgRelation(false);
        AccountHelper.setRelation(false);

        //注销完成之后,请求服务器注销
        NetManager.getInstance().enqueue(new LogoutRequest(null));
    }

    /**
     * 注销
     */
    public static void logoutAsync(final Context context) {
        // The local clean-up waits for the server's answer; both outcomes lead to the same
        // clearUserDataAsync call.
        NetManager.getInstance().enqueue(new LogoutRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                clearUserDataAsync(context);
            }

            @Override
            protected void onFail(NetworkException exception) {
                clearUserDataAsync(context);
            }
        }));
    }

    /**
     * Returns once the task is queued, so callers cannot rely on any of this state being cleared
     * when it returns.
     */
    public static void clearUserDataAsync(final Context context){
        ConcernExecutor.getCleanDataThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                GlobalState.enabled = false;
                SendDispatcher.releaseMeetingAudio();
                SendDispatcher.destroy();
                clearCookies(context);
                PushRegistrar.unregisterPush(context);
                PushRegistrar.clearNotifications(context);
                EmpConfig config = EmpConfig.getInstance();
                // Read before it may be blanked below, because the online check further down needs
                // the original name.
                String currentUserName = AccountHelper.getCurrentInputUserName();
                boolean isOnlineServer = AppPrefs.isOnlineServer(currentUserName);//是否是online的账号
                if (!isOnlineServer) {//如果不是online的账号,则清除cust3gNo中的内容
                    EmpSettings.getInstance().clearCustPrefs(config.getCust3gNo());
                }

                EmpSettings.getInstance().putLongForCust(config.getCust3gNo(), "last_subscribe_public_time", 0L);
                EmpSettings.getInstance().setAppLastUpdateTime("");

                EmpAccountManager.getInstance().setLatestCustNo("");
                EmpAccountManager.getInstance().putString3("switch_company_list", "");
                EmpAccountManager.getInstance().putString3("switch_company_list_uncount", "");
                StoreManager.reset();

                DatabaseProvider.reset(); // 清除数据库

                // Called again with the same saved name, so it gives the same answer as the check
                // above.
                if (!AppPrefs.isOnlineServer(currentUserName)) {//如果不是online的账号,则清除账号登录信息
                    UiHelper.clearLoginPrefs(context);
                    UiHelper.clearTokens();
                    AccountHelper.setCurrentInputUserName("");
                }

                AccountHelper.setExtFriendUpdateTime("");
                AccountHelper.setContactExtFriendUpdateTime("");
                EmpAccountManager.getInstance().setOpenToken("");//清除 openToken
                config.setCust3gNo("");
                AppPrefs.setSchemeTokenSecret(null);//注销时将 scheme token secret 置null
                // Already on a pool thread, so the cache is cleared inline here.
                LoadingUtils.clearCache();
                // These three resets happen only on this path, not in logout.
                ErpManager.resetUpdateTime();
                MenuDataSource.getInstance().clear();
                SensitiveInfoStore.clearInfo();
            }
        });

        // Runs on the caller's thread as soon as the task is submitted, so these flags may be
        // reset before the pooled clean-up starts.
        AccountHelper.setChgRelation(false);
        AccountHelper.setRelation(false);
    }

    /**
     * Deletes every PortalModelDao row through a DAO built with an empty string, then resets the
     * app update time.
     */
    private static void clearCachedDao() {
        PortalModelDao dao = new PortalModelDao("");
        dao.deleteAll();
        EmpSettings.getInstance().setAppLastUpdateTime("");
    }

    /**
     * Only resets the app last-update time.
     */
    public static void clearCompanyList() {
        EmpSettings.getInstance().setAppLastUpdateTime("");
    }

    public static void clearLoginPrefs(Context context) {
        // Sets GlobalState.currentTitle to the open id as a side effect, even when the id is blank
        // and nothing else runs.
        GlobalState.currentTitle = Me.get().openId;
        if (!StringUtils2.isBlank(GlobalState.currentTitle)) {
            clearCachedDao();
            PortalPrefs.clear();
            // Removes the whole per-user directory tree on disk.
            ViewUtils2.deleteRecursively(new File(CommonConstants2.getUserDir()));

            // A comma-separated list of person ids. Each id owns a prefs file named
            // "EMP_SHELL_SP_KEY_" plus the id, so "p1,p2" clears two files.
            String list = EmpAccountManager.getInstance().getString2("Login_Personid_list");
            if (!StringUtils2.isEmpty(list)) {
                if (list.indexOf(",") != -1) {
                    String[] persons = list.split(",");
                    for (String p : persons) {
                        SharedPreferences preferences = context.getSharedPreferences(
                                "EMP_SHELL_SP_KEY_" + p, Context.MODE_PRIVATE);
                        if (preferences != null) {
                            SharedPreferences.Editor localEditor = preferences.edit();
                            localEditor.clear();
                            // commit() writes synchronously, so the file is empty before the next
                            // one is cleared.
                            localEditor.commit();
                        }
                    }
                } else {
                    SharedPreferences preferences = context.getSharedPreferences(
                            "EMP_SHELL_SP_KEY_" + list, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        SharedPreferences.Editor localEditor = preferences.edit();
                        localEditor.clear();
                        localEditor.commit();
                    }
                }

            }
            // Emptied so the same files are not cleared again on the next call.
            EmpAccountManager.getInstance().putString3("Login_Personid_list", "");
        }
    }

    public static void clearCookies(Context context) {
        // From API 22 cookies are removed through the asynchronous API and then flushed to
        // storage.
        if (Build.VERSION.SDK_INT >= 22) {
            // CookieManager.getInstance().removeAllCookie() 过期
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // A null context returns early here, which also skips the X5 cookie clearing below.
            if (context == null) {
                return;
            }
            // The sync manager must exist before CookieManager is used on these older versions,
            // even though the instance is not used afterwards.
            CookieSyncManager csm = CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }
        // The com.tencent.smtt WebView keeps its own cookie store, so it is cleared separately.
        com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Resets the cached T9 data version and the person-info update timestamps to zero or empty.
     */
    public static void clearCache() {
        Cache.setT9DataVersion(0);
        Cache.setLastUpdatePersonInfoTime(0L);
        Cache.setLastUpdatePersonInfoUpdateTime("");
    }

    // The same clean-ups as above, under the names other screens call them by.

    /** Ends the session only: the tokens go, prefs and databases stay. */
    public static void clearSession() {
        // clearTokens also removes the cust3gNo setting key.
        clearTokens();
    }

    /**
     * This method and the next two all queue the same asynchronous clean-up and return before it
     * runs.
     */
    public static void clearUserData(Context context) {
        clearUserDataAsync(context);
    }

    public static void clearUserInfo(Context context) {
        clearUserDataAsync(context);
    }

    public static void clearAppState(Context context) {
        clearUserDataAsync(context);
    }

    /** An account of a test server is signed out after a failed sign-in. */
    public static void handleNonOnlineServer(Context context) {
        // Contacts the server first; local data is cleared only after it answers.
        logoutAsync(context);
    }

    /** Data of a store older than version 36: the person data is fetched anew. */
    public static void upgradeLegacyData() {
        // Resets only the T9 version and person-info timestamps; nothing is deleted.
        clearCache();
    }

    public static void showLoading(Context context) {
        // Passes null as the second argument of showLoading.
        LoadingDialogHelper.getInstance().showLoading(context, null);
    }

    public static void hideLoading() {
        LoadingDialogHelper.getInstance().dismiss();
    }
}
