/*
 * Application class that sets up the shared libraries in each process of the app and restores the
 * signed-in user's state. onCreate stores the static instance first and initializes storage,
 * services and the network endpoint. If a last login name and an active portal session exist, it
 * then reloads identity into GlobalState and resets local stores in the package-named process.
 * onLoginSucceed repeats that reset for a fresh login and records the user in account preferences
 * and Cache. Process checks use a process name that is read once and cached in a static field.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.GlobalState;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.im.autosize.AutoLayout;
import com.alnedex.im.R;
import com.tencent.mmkv.MMKV;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.util.AppUtils;
import com.galvonex.utils.Md5Utils;
import com.galvonex.config.NativeLoader;
import com.galvonex.common.AppContext;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.im.client.IMClient;
import com.galvonex.startup.AppInitializer;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.BuglyInitializer;
import com.galvonex.utils.ShortcutBadgeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class EContactApplication extends AutoApplication {

    /**
     * Set at the start of onCreate and null before that; getProcessName's fallback reads it, so
     * that fallback needs onCreate to have run.
     */
    private static EContactApplication sInstance;
    /**
     * Filled by the first getProcessName call that yields a name and reused after that; while it
     * is null, the next call reads the name again.
     */
    private static String cachedProcessName;

    public static EContactApplication getInstance() {
        return sInstance;
    }

    public static void activityPaused() {
        Logger2.debug("melvenix", "activityVisible set false");
        AppConfig2.activityVisible = false;
    }

    /**
     * connect is called only when the flag was false, that is on a switch from paused to resumed;
     * a resume while the flag is already true leaves the connection alone.
     */
    public static void activityResumed() {
        Logger2.debug("melvenix", "activityVisible set true");
        if (!AppConfig2.activityVisible) {
            IMClient.getInstance().connect();
        }
        AppConfig2.activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return AppConfig2.activityVisible;
    }

    private void createAppDirectory() {
        File file = new File(CommonConstants2.getHeadersDir());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Resets the store singleton, gets it again with getInstance, then resets the database
     * provider; onLoginSucceed calls this while holding StoreManager.LOCK, but the startup path in
     * onCreate does not.
     */
    public void clearLocalData() {
        StoreManager.reset();
        StoreManager.getInstance();
        DatabaseProvider.reset();
    }

    /**
     * Matches this process's pid against ActivityManager's running-process list and returns null
     * when the list is null or has no entry for the pid; both callers compare the result with the
     * package name, so null counts as not the package-named process.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = activityManager.getRunningAppProcesses();
        if (runningAppProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;

        if (isMainProcess()) {
            ShortcutBadgeUtils.registerHonorBadger();
        }

        if (EContactApplication.isMainProcess()) {
            onMainProcessInit();
        }

        AppContext.setApplication(this);

        ResourceUtils.setContext(this);

        AppUtils.init(this);

        MMKV.initialize(this);
        AppPrefs.getInstance();
        ServiceLocator.getInstance().init(this);
        BuglyInitializer.initBugly(this);
        AppInitializer.init(this);
        NativeLoader.loadNativeLibrary(this);
        // 关闭日志输出
        Logger2.DEBUG = false;
        //初始化networksdk配置
        NetworkSdkContext.getInstance().init();

        // A failed EmpConfig load aborts startup with a RuntimeException whose message comes from
        // a string resource; on success its endpoint becomes NetClient's base URL.
        if (!EmpConfig.getInstance().withContext(this).load()) {
            throw new RuntimeException(ResourceUtils.getStringById(R.string.init_fail_sure_androidmanifest_set));
        } else {
            NetClient.setBaseUrl(EmpConfig.getInstance().getEndpoint());
        }

        if (EContactApplication.isMainProcess()) {
            createAppDirectory();
        }

        EmpAccountManager.getInstance().loadLatestCustNo();
        // Restores the previous session: a non-empty saved name becomes currentName; if the portal
        // still reports a login, openId becomes currentTitle, local stores are reset only in the
        // process named exactly like the package, and the admin checker is set up with open_eid.
        String lastUsername = Cache.getLastLoginUserName();
        if (!StringUtils2.isEmpty(lastUsername)) {
            GlobalState.currentName = lastUsername;

            if (PortalHelper.isLoggedIn()) {
                GlobalState.currentTitle = Me.get().openId;
                String currentprocessName = getCurrentProcessName();
                Logger2.info("EMP", "CurProcessName:" + currentprocessName);
                if (getPackageName().equals(currentprocessName)) {
                    clearLocalData();
                }
                AppAdminChecker.init(Me.get().open_eid);
            }
        }
    }

    /**
     * With params, Me is refreshed first; enabled is then set whatever the id is, and the state
     * updates and data reset below run only for a non-empty id. The id is still saved as the last
     * login name when it is empty.
     */
    public void onLoginSucceed(BaseLoginRequest.LoginParams params) {
        if (params != null) {
            saveUserInfo(params);
        }
        String loginUserId = Me.get().id;
        GlobalState.enabled = true;
        if (!StringUtils2.isEmpty(loginUserId)) {
            GlobalState.currentName = loginUserId;
            GlobalState.currentTitle = Me.get().openId;

            // Stores openId and open_eid joined with no separator.
            EmpAccountManager.getInstance().putString("switch_company_current", GlobalState.currentTitle + Me.get().open_eid);
            // Appends the id to a comma-separated list without checking for duplicates: logging in
            // as a, then b, then a again gives "a,b,a".
            String loginPersonIds = EmpAccountManager.getInstance().getString("Login_Personid_list");
            if (StringUtils2.isEmpty(loginPersonIds)) {
                EmpAccountManager.getInstance().putString("Login_Personid_list", loginUserId);
            } else {
                EmpAccountManager.getInstance().putString("Login_Personid_list", loginPersonIds + "," + loginUserId);
            }

            String currentprocessName = getCurrentProcessName();
            Logger2.info("EMP", "CurProcessName:" + currentprocessName);
            if (getPackageName().equals(currentprocessName)) {
                Logger2.writeToChannel("yzj-im", "EContactApplication onMessage, reset db, going to enter critical area");
                synchronized (StoreManager.LOCK) {
                    clearLocalData();
                }
                Logger2.writeToChannel("yzj-im", "EContactApplication onMessage, reset db, exited critical area");
            }
            AdPrefs.clear();
        }
        Cache.setLastLoginUserName(loginUserId);
    }

    /**
     * Copies profile fields into the Me singleton and saves it with Me.put; photoId is the MD5
     * string of photoUrl, or empty for a blank URL. An exception is printed and swallowed, fields
     * set before it stay changed, and Me.put is skipped.
     */
    public void saveUserInfo(BaseLoginRequest.LoginParams params) {
        try {
            Me.get().id = params.id;
            Me.get().photoUrl = params.getPhotoUrl();
            Me.get().photoId = StringUtils2.isBlank(Me.get().photoUrl)
                    ? ""
                    : Md5Utils.encryptMD5ToString(Me.get().photoUrl);
            Me.get().name = params.getName();
            Me.get().department = params.department;
            Me.get().defaultPhone = params.bindPhone;
            Me.get().jobNo = params.jobNo;
            Me.get().jobTitle = params.jobTitle;
            Me.get().email = params.bindEmail;
            Me.get().isAdmin = params.isAdmin;
            Me.get().orgFlagId = params.orgFlagId;
            Me.put(Me.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext so that classes from secondary
        // dex files can load; the AutoLayout setup applies only on tablets.
        MultiDex.install(this);
        if (isPad(this)) {
            AutoLayout.init().height(1080).multiple(3);
        }
    }

    /**
     * A known name with no ':' counts as main, so "app" is main while "app:imservice" is not and
     * matches isImServiceProcess instead; a null name matches neither.
     */
    public static boolean isMainProcess() {
        return getProcessName() != null && !getProcessName().contains(":");
    }

    public static boolean isImServiceProcess() {
        return getProcessName() != null && getProcessName().contains(":imservice");
    }

    /**
     * Reads the first line of /proc/self/cmdline. trim also strips the NUL characters that end it,
     * because String.trim removes every char up to U+0020. A missing file or a directory falls
     * back to sInstance's ApplicationInfo.processName. An empty line or a read error returns the
     * current cache, which may be null.
     */
    public static String getProcessName() {
        if (cachedProcessName != null)
            return cachedProcessName;

        File cmdline = new File("/proc/self/cmdline");
        if (!cmdline.exists() || cmdline.isDirectory()) {
            return cachedProcessName = sInstance.getApplicationInfo().processName;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
            String temporaryName = reader.readLine();
            if (TextUtils.isEmpty(temporaryName)) {
                return cachedProcessName;
            }
            return cachedProcessName = temporaryName.trim();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return cachedProcessName;
    }

    /**
     * Empty hook that onCreate calls only in the main process, before the library setup;
     * subclasses can override it.
     */
    protected void onMainProcessInit() {
    }
}
