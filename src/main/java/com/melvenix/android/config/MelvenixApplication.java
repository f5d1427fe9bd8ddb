/*
 * Sets up the application process: it installs global state, registers receivers and adapters, and
 * starts per-process services in onCreate. Most steps run only in the main process, a few also run
 * in the IM service process, and a sandbox process returns early after analytics setup. Once the
 * app is running, a foreground monitor drives a 5-second heartbeat loop and a short newest-first
 * history of foreground and background transitions. The static helpers isForeground and
 * isBackgroundAt read that state through mContext, which onCreate sets to this instance.
 * Configuration changes and low memory are handled here too: language values are refreshed and the
 * image memory cache is cleared.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.heytap.msp.push.HeytapPushManager;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.chat.ChatSyncManager;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.ReadMsgTaskQueue;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.fold.UIConfigMonitor;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.download.DownloadManager;
import com.melvenix.android.service.NetCheckReceiver;
import com.melvenix.android.service.download.HttpDownloadService;
import com.melvenix.android.service.sync.SyncListener;
import com.melvenix.android.ui.homemain.HomeFoldHelper;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.ConfigLoader;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.oppo.im.CommUtilsEnv;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.android.db.DatabaseProvider;
import com.galvonex.android.db.DatabaseRegistry;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.common.AppContext;
import com.galvonex.config.EnvConfig;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.heartbeat.core.ImHeartbeat;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.im.RelatedPersonSyncer;
import com.galvonex.im.client.IMClient;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.LogInitParams;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.logupload.XlogUploadManager;
import com.galvonex.location.LocationManager;
import com.galvonex.adapter.AppEnvironmentAdapter;
import com.galvonex.adapter.LocationAdapter;
import com.galvonex.adapter.SearchActionAdapter;
import com.galvonex.todonoticenew.TodoNoticeProvider;
import com.galvonex.meeting.core.MeetingHelper;
import com.galvonex.module.DefaultModuleHook;
import com.galvonex.module.ModuleRouteExecutor;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.module.YzjNativeModuleProvider;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.oppobiz.popup.CelebrationHelper;
import com.galvonex.qrcode.QrCodeManager;
import com.galvonex.qrcode.barcode.ScanDecoderA;
import com.galvonex.qrcode.image.ScanDecoderB;
import com.galvonex.qrcode.result.ScanDecoderC;
import com.galvonex.qrcode.result.ScanDecoderD;
import com.galvonex.qrcode.result.ScanDecoderE;
import com.galvonex.router.handlers.CacheRouteListener;
import com.galvonex.router.handlers.impl.ExternalRouteHandler;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.search.base.SearchManager;
import com.galvonex.telephone_rec.TelephoneRecManager;
import com.galvonex.todonoticenew.TodoNoticeManager;
import com.galvonex.update.receiver.DownloadReceiver;
import com.galvonex.upm.UpmPermsManager;
import com.galvonex.utils.ActivityRegistry;
import com.galvonex.utils.AppForegroundMonitor;
import com.galvonex.utils.BackgroundExecutor;
import com.galvonex.utils.BadgeUtils;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.TimeFormatUtils;

import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IOnlineImageLoader;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MelvenixApplication extends EContactApplication {

    /**
     * Created on the first acquireWakeLock call and reused afterwards; every access goes through
     * the two synchronized wake-lock methods.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Set in onCreate only while still null, so the first application object to run onCreate stays
     * the one getInstance returns.
     */
    private static MelvenixApplication instance;
    /**
     * Shared static handler; RotationObserver receives its content-change callbacks on it.
     */
    public static Handler mainHandler = new Handler();
    private long startTime;

    /**
     * Set from outside through setCurrentActivity. getCurrentActivity drops it once it is
     * finishing, and the delayed fold refresh in the foreground callback reads it.
     */
    private Activity currentActivity;
    public static MelvenixApplication getInstance() {
        return instance;
    }
    /**
     * Null until the first foreground or background callback, true or false after that;
     * isAppInForeground treats null as not in foreground.
     */
    private Boolean inBackground = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so the environment flag is already set for anything that touches
        // CommUtilsEnv during startup.
        CommUtilsEnv.setEnv(true);

        // The sandbox implementation is looked up through the service loader and may be absent. It
        // is only logged here, and onCreate looks it up again to decide whether to stop early.
        ISandbox sandbox = ServiceLoaderMaster.loadClass(ISandbox.class, getClassLoader());
        if (sandbox != null) {
            Log.w("sandbox", "onAttachBaseContext -- " + sandbox.isSupported(this));
        }
    }

    @Override
    public void onCreate() {

        // mContext is assigned before super.onCreate, so getContext and the static helpers already
        // work while the parent class initializes.
        mContext = this;
        if(instance==null){
            instance = this;
        }

        super.onCreate();
        FoldUIConfigUtils.printStatus(null, this);
        // Log setup runs in both the main and the IM service process, before the sandbox check, so
        // a sandbox process still gets logging.
        if (isMainProcess() || isImServiceProcess()) {
            initAnalytics();
        }

        boolean isSbp = false;
        ISandbox sandbox = ServiceLoaderMaster.loadClass(ISandbox.class, getClassLoader());
        if (sandbox != null) {
            isSbp = sandbox.isSandboxEnabled(this);
            Log.w("sandbox", "onCreate -- is sandbox process: " + isSbp);
        }
        // When the loader reports a sandbox process, every later step is skipped: no receivers,
        // modules or push.
        if (isSbp) return;

        setStrictMode();

        LanguageManager.init();

        ConfigLoader.getInstance().load();

        //模块化依赖
        CommUtilsEnv.init(this, true, "100174");
        // Server type from preferences picks the environment, and the host and client id are
        // copied into AppContext for shared code.
        AppConfig.applyEnvironment(mContext, AppPrefs.getServerType());
        AppContext.setHost(AppConfig.host);
        AppContext.setClientId(AppConfig.CLIENT_ID);

        AppContext.setSoundEnabled(FeatureConfigsManager.getInstance().getBoolean("customNoticeSound", false));
        AppContext.setSoundUri(Uri.parse("android.resource://" + getPackageName() + "/2131755086"));
        // Reads the group manager limit as a string with default "5". If parsing fails, for
        // example on "abc", the exception is printed and Group.MAX_MANAGER_COUNT keeps its
        // previous value.
        String mag_str = FeatureConfigsManager.getInstance().getString("groupManagerCount", "5");
        try {
            Group.MAX_MANAGER_COUNT = Integer.parseInt(mag_str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshes the device id first and then installs the listener. Each later id change
        // rebuilds the client config and user agent through refreshNetworkConfig.
        DeviceIdProvider deviceToken = DeviceIdProvider.getInstance();
        deviceToken.refreshDeviceId(false, false);
        deviceToken.setDeviceIdListener(deviceId -> {
            refreshNetworkConfig(deviceId);
        });

        // Loads the stored token into the network clients before any IM or module code below can
        // make requests.
        initNetworkToken();

        // Shared database code obtains its SQLiteOpenHelper through this provider, which hands
        // back MelvenixDbManager's helper on each call.
        DatabaseRegistry.getInstance().register(new DatabaseProvider() {
            @Override
            public SQLiteOpenHelper getDatabaseHelper() {
                return MelvenixDbManager.getDbHelper();
            }
        });
        // Static IM settings are written before IMClient.init so the client reads them during
        // initialization.
        ImCoreConfig.isProprietary = false;
        ImCoreConfig.imHost = "im-server.example";
        if (isMainProcess()) {
            IMClient.getInstance().init(this);
        }

        if (isMainProcess()) {
            // In the main process, an empty FieldLoginAccount marks the user as logged out and
            // clears the stored token and secret.
            String fieldLoginAccount = AccountHelper.getInstance().getStringValue("FieldLoginAccount");
            if (TextUtils.isEmpty(fieldLoginAccount)) {
                Log.w("hotfix", "FieldLoginAccount hotfix coming......");
                AppPrefs.setLogin(false);
                AccountHelper.saveToken("", "");
            }
        }

        if (isMainProcess() && Build.VERSION.SDK_INT >= 24) {//android 7.0以上不支持静态注册
            IntentFilter netWorkChangfilter = new IntentFilter();
            netWorkChangfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            NetCheckReceiver NetWorkChangReceiver = new NetCheckReceiver();
            // Two receivers listen for the same connectivity action: one registered on this
            // object, the other through getContext, which is the same object.
            registerReceiver(NetWorkChangReceiver, netWorkChangfilter);
            NetworkStateReceiver netReceive = new NetworkStateReceiver();
            MelvenixApplication.getContext().registerReceiver(netReceive, netWorkChangfilter);
        }

        if (isMainProcess()) {
            ChatSyncManager.getInstance().register(SyncListener.create());
        }

        if (isMainProcess()) {
            VoiceManager.setAdapter(new AppEnvironmentAdapter());
            LocationAdapter locationAdapter = new LocationAdapter();
            LocationManager.getInstance(getContext()).setAdapter(locationAdapter);
        }

        //构造搜索数据
        if (isMainProcess()) {
            SearchManager.setInstance(new SearchActionAdapter());
            TodoNoticeManager.setProvider(new TodoNoticeProvider());
        }
        // The foreground listener and the rotation observer are set up only in the main process,
        // so heartbeats and foreground history exist only there.
        if (isMainProcess()) {
            AnalyticsTracker.init();
            registerForegroundListener();
            // The observer registers itself in its constructor, so no reference to it needs to be
            // kept.
            new RotationObserver(mainHandler);
        }
        if (isMainProcess() || isImServiceProcess()) {
            com.jakewharton.threetenabp.AndroidThreeTen.init(this);
        }
        if (isMainProcess()) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
        if (isMainProcess()) {
            ModuleManager.getInstance().init(this);
        }

        // On a system time zone change, the cached formatters are reset, and then a local
        // broadcast tells in-process listeners to redraw times.
        if (isMainProcess() || isImServiceProcess()) {
            BroadcastReceiver timeZoneChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    TimeFormatUtils.onTimezoneChange();
                    com.galvonex.common.util.DateUtils.onTimezoneChange();
                    DateUtils.onTimezoneChange();
                    FileTimeFormatter.onTimezoneChange();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galvonex.actions.TIMEZONE_CHANGE"));
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeZoneChangedReceiver, filter);
        }

        // Runs in every non-sandbox process, unlike most of the gated steps around it.
        ActivityRegistry.init(this);

        CloudRouter.addRouteListener(new CacheRouteListener());

        if (isMainProcess()) {
            registerNativeModules();
        }

        /* 低功耗蓝牙初始化 */
        com.inuker.bluetooth.library.BluetoothContext.set(this);

        //保存版本相关值
        updateStoredVersion();

        // The download receiver and remote download service are registered in every non-sandbox
        // process, not only the main one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST");
        getContext().registerReceiver(new DownloadReceiver(), filter);
        DownloadManager.getInstance().setRemoteService(new HttpDownloadService());

        if (isMainProcess()) {
            initMeeting();
        }

        if (isMainProcess()) {
            NotificationCenter.getInstance().initCommonNotifier();
        }

        if (isMainProcess()) {
            // The push SDK is started when the ROM check passes or the manufacturer string matches
            // either of two names, compared without regard to case.
            boolean isOppo = RomUtils.isOppo() || "oneplus".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "realme".equalsIgnoreCase(android.os.Build.MANUFACTURER);
            if (isOppo) {
                HeytapPushManager.init(this, false);
            }
        }

        if (isMainProcess()) {
            // Push is initialized and turned on only when PushRegistrar reports support. The
            // listener only logs the result: state 0 is logged as success, and any other value is
            // logged as a failure with its code.
            if (PushRegistrar.isVivoPushSupported(this)) {
                PushClient.getInstance(this).initialize();
                PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state != 0) {
                            Logger2.printToChannel("yzj-im","vivo 打开push异常[" + state + "]");
                        } else {
                            Logger2.printToChannel("yzj-im","vivo 打开push成功");
                        }
                    }
                });
            }
        }

        if (isImServiceProcess()) {
            TelephoneRecManager.init(this);
        }

        // Flutter pages open in FlutterBoostActivity on a cached engine. Native routes requested
        // from Flutter are ignored, and the engine callback adds nothing.
        if (isMainProcess()) {
            com.idlefish.flutterboost.FlutterBoost.instance().setup(this,
                    new com.idlefish.flutterboost.FlutterBoostDelegate() {
                        @Override
                        public void pushFlutterRoute(com.idlefish.flutterboost.FlutterBoostRouteOptions options) {
                            // Transparent background, with the engine kept alive when the activity
                            // is destroyed, so later pages reuse the same cached engine.
                            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class)
                                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                                    .destroyEngineWithActivity(false)
                                    .uniqueId(options.uniqueId())
                                    .url(options.pageName())
                                    .urlParams(options.arguments())
                                    .build(com.idlefish.flutterboost.FlutterBoost.instance().currentActivity());
                            // Starts the page from FlutterBoost's own current activity, not from
                            // this class's currentActivity field.
                            com.idlefish.flutterboost.FlutterBoost.instance().currentActivity().startActivity(intent);
                        }

                        @Override
                        public void pushNativeRoute(com.idlefish.flutterboost.FlutterBoostRouteOptions options) {
                            //do nothing now.
                        }
                    }, engine -> onFlutterEngine(engine));
        }

        //支持网络加载
        if (isMainProcess()) {
            // The application context is captured so image loads are not tied to any activity's
            // lifetime.
            final Context appContext = this.getApplicationContext();
            CardRendererRegistration.getInstance().registerOnlineImageLoader(new IOnlineImageLoader() {
                @Override
                public HttpRequestResult<Bitmap> loadOnlineImage(final String imageUrl,
                                                                 final GenericImageLoaderAsync cardImageLoaderAsync) throws IOException, URISyntaxException {
                    HttpRequestResult<Bitmap> result = null;
                    try {
                        // Blocks the calling thread until Glide finishes. Integer.MIN_VALUE for
                        // both sizes is Glide's original-size marker, so the bitmap is not scaled.
                        Bitmap bitmap = Glide.with(appContext).asBitmap().load(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        result = new HttpRequestResult<>(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any load failure is printed and null is returned instead of an exception
                    // reaching the card renderer.
                    return result;
                }
            });
        }

        // Five QR decoders are added to the shared manager in a fixed order, in the main process
        // only.
        if (isMainProcess()) {
            QrCodeManager.getInstance().addDecoder(new ScanDecoderA());
            QrCodeManager.getInstance().addDecoder(new ScanDecoderB());
            QrCodeManager.getInstance().addDecoder(new ScanDecoderC());
            QrCodeManager.getInstance().addDecoder(new ScanDecoderD());
            QrCodeManager.getInstance().addDecoder(new ScanDecoderE());
        }

        // Built in every non-sandbox process as the final step of onCreate.
        new com.didichuxing.doraemonkit.DoKit.Builder(this)
                .build();
    }

    /**
     * The deviceId argument is not read: the client config is rebuilt from its own sources, and
     * the resulting user agent is pushed to NetManager.
     */
    private static void refreshNetworkConfig(String deviceId) {
        ClientConfigProvider.init();
        NetManager.getInstance().setUserAgent(ClientConfigProvider.getUserAgent());
    }

    // No extra plugins are registered on the Flutter engine.
    private static void onFlutterEngine(FlutterEngine engine) {
    }

    /**
     * One factory instance from YzjNativeModuleProvider backs all six home-menu keys, so those
     * tabs share a single module factory.
     */
    private void registerNativeModules() {

        ModuleFactory nativeModuleFactory = new YzjNativeModuleProvider().of();

        ModuleManager.getInstance().registerModule(MenuType.MESSAGE.getStaticKey(), nativeModuleFactory);
        ModuleManager.getInstance().registerModule(MenuType.WORKBENCH.getStaticKey(), nativeModuleFactory);
        ModuleManager.getInstance().registerModule(MenuType.FEED.getStaticKey(), nativeModuleFactory);
        ModuleManager.getInstance().registerModule(MenuType.CONTACTS.getStaticKey(), nativeModuleFactory);
        ModuleManager.getInstance().registerModule(MenuType.APPLICATION.getStaticKey(), nativeModuleFactory);
        ModuleManager.getInstance().registerModule(MenuType.ME.getStaticKey(), nativeModuleFactory);

        // Runs after the six registrations, but it looks up modules by separate keys that may not
        // be present.
        registerExtraModules();
    }

    /**
     * 注册特殊的模块
     */
    private void registerExtraModules() {
        // The email module is wired only if ModuleManager already knows it. Only then are its
        // route executor and the external route handler added.
        ModuleBase kwsEmail = ModuleManager.getInstance().getModule("kws-email");

        if (kwsEmail != null) {
            kwsEmail.setRouteExecutor(new ModuleRouteExecutor());
            CloudRouter.addRouteHandler(new ExternalRouteHandler());
        }

        // When present, the VPN module gets a default action handler; when absent, nothing
        // happens.
        ModuleBase kovpn = ModuleManager.getInstance().getModule("SFVpn_module");

        if (kovpn != null) {
            kovpn.setActionHandler(new DefaultModuleHook());
        }
    }

    private void initMeeting() {
        MeetingHelper.init(mContext);
    }

    private void setStrictMode() {
        StrictMode.VmPolicy.Builder vmpolicy = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmpolicy.build());
        vmpolicy.detectFileUriExposure();
    }

    private static Context mContext;


    /**
     * getContext and getAppContext both return the application object stored in onCreate, and both
     * return null before that.
     */
    public static Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /** Whether this build of the app is debuggable. */
    public static boolean isDebugBuild() {
        // Returns false when mContext is still null; otherwise it tests the debuggable bit in the
        // application flags.
        return mContext != null
                && (mContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void initNetworkToken() {
        String token = AccountHelper.getToken();
        String secret = AccountHelper.getTokenSecret();
        // The token is installed in both network clients only if both the token and the secret are
        // non-empty; otherwise the clients are left untouched.
        if (StringUtils2.isNotEmpty(token) && StringUtils2.isNotEmpty(secret)) {
            NetClient.setTokenWithSecret(token, secret);
            NetManager.getInstance().setTokenWithSecret(token, secret);
        }
        // Called whether or not a token was found.
        AppConfig2.init();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isMainProcess()) {
            // Only the main process may restart the app on a language change; the IM service
            // process just refreshes its values.
            AppLanguage lastLanguage = LanguageManager.getSavedLanguage();
            Locale locale= null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = newConfig.getLocales().get(0);
            } else {
                locale = newConfig.locale;
            }
            // In AUTO mode, the resolved language before and after the locale update is compared.
            // For example, a system switch from English to French changes AUTO.language, and if
            // applyLanguage succeeds the app restarts.
            if (AppLanguage.AUTO == lastLanguage) {
                String lastAutoLanguageString = AppLanguage.AUTO.language;
                // updateValues must run before the comparison, because it rewrites AUTO.language,
                // the value compared on the next line.
                AppLanguage.updateValues(locale);
                if (!TextUtils.equals(lastAutoLanguageString, AppLanguage.AUTO.language)) {
                    // 应用切换了语言
                    if (LanguageManager.applyLanguage(AppLanguage.AUTO)) {
                        ChangeLanguageActivity.restartApp();
                    }
                }
            } else {
                // With a fixed saved language, only the locale-dependent values are refreshed and
                // no restart follows.
                AppLanguage.updateValues(locale);
            }
        }

        if (isImServiceProcess()) {
            AppLanguage.updateValues(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? newConfig.getLocales().get(0)
                    : newConfig.locale);
        }
    }

    /**
     * Under memory pressure, only the image loader's in-memory cache is dropped.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemoryCache();
    }

    /**
     * A finishing activity is cleared here, so callers get either null or an activity that is not
     * finishing.
     */
    public Activity getCurrentActivity() {
        if (currentActivity != null && currentActivity.isFinishing()) {
            currentActivity = null;
        }
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Calling this more than once creates the lock once and acquires it only if it is not already
     * held, so a single release is enough.
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Safe to call when the lock was never created or is not held.
     */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Installs the callbacks that drive startTime, inBackground, the event history and the
     * heartbeat. An exception during setup is printed and the app runs without them.
     */
    private void registerForegroundListener() {
        try {
            AppForegroundMonitor.getInstance().attach(this).addCallback(new AppForegroundMonitor.AppStateCallback() {
                @Override
                public void onApplicationForeBackground(Activity activity) {
                    Logger2.writeToChannel("yzj-base","Application onForeground");
                    // startTime marks the start of the visible session; the background callback
                    // subtracts it to get the use duration.
                    startTime = System.currentTimeMillis();
                    inBackground = false;
                    recordForegroundEvent(false, System.currentTimeMillis());
                    IMClient.getInstance().setForeground(true);
                    // The layout refresh waits 100 ms, and currentActivity is read only when the
                    // runnable runs, not when it is posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FoldUtils.isHomeActivity(currentActivity)) {
                                HomeFoldHelper.refreshLayout(currentActivity, true);
                            }
                        }
                    }, 100);
                    // Log upload on Wi-Fi is limited to admin users; permission refresh and
                    // pending popups require login only.
                    if (PortalHelper.isLoggedIn()) {
                        if (AppAdminChecker.isAdmin()) {
                            XlogUploadManager.getInstance().uploadLogIfWifi(mContext);
                        }
                        UpmPermsManager.getInstance().updatePersonPerms(false);
                        CelebrationHelper.showPendingPopup(activity);
                    }
                    // The heartbeat loop runs only while the app is in the foreground; the
                    // background callback stops it.
                    startHeartbeat();
                    BackgroundExecutor.getInstance().setForeground(true);
                }

                @Override
                public void onApplicationBackground(Activity activity) {
                    // Visible time in milliseconds since the last foreground callback, logged and
                    // sent as an analytics event.
                    long duration = System.currentTimeMillis() - startTime;
                    Logger2.writeToChannel("yzj-base","Application onBackground userDuration:" + duration);
                    inBackground = true;
                    AnalyticsTracker.trackEvent("user_preference", "use_app_duration", duration);
                    recordForegroundEvent(true, System.currentTimeMillis());

                    IMClient.getInstance().setForeground(false);
                    BackgroundExecutor.getInstance().setForeground(false);
                    // The badge count is 0 when logged out, and the database unread count
                    // otherwise.
                    int count = 0;
                    if (PortalHelper.isLoggedIn()) {
                        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(getApplicationContext());
                        count = messageDataHelper.getUnreadCount();
                    }
                    BadgeUtils.setBadgeCount(getApplicationContext(), count);
                    stopHeartbeat();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false before any transition has been recorded, because inBackground is still null.
     */
    private boolean isAppInForeground() {
        return inBackground == null ? false : !inBackground;
    }

    /**
     * One transition in the history: whether the app went to the background and the time in
     * milliseconds.
     */
    public static class ForegroundEvent {
        public boolean isBackground;
        public long time;

        public ForegroundEvent(boolean isBackground, long time) {
            this.isBackground = isBackground;
            this.time = time;
        }
    }

    /**
     * Newest-first history of transitions, created on the first record call and trimmed in
     * recordForegroundEvent.
     */
    private List<ForegroundEvent> foregroundEvents;

    /**
     * The new event always goes to index 0. Trimming starts only once the list has more than two
     * entries, and index 0 is never removed.
     */
    private void recordForegroundEvent(boolean isBackground, long currentTime) {
        if (foregroundEvents == null) {
            foregroundEvents = new ArrayList<>();
        } else {
            if (foregroundEvents.size() > 2) {
                try {
                    // Scans from index 1 and cuts the tail at the first entry that is later than
                    // currentTime or more than 10 s older. Example: times [100 s, 95 s, 80 s] at
                    // 101 s keep 95 s (6 s old) and drop 80 s (21 s old), giving [101 s, 100 s, 95
                    // s] after the add.
                    for (int i = 1; i < foregroundEvents.size(); i++) {
                        if (foregroundEvents.get(i).time > currentTime) {
                            for (int z = foregroundEvents.size() - 1; z >= i; z--) {
                                foregroundEvents.remove(z);
                            }
                            break;
                        } else if ((currentTime - foregroundEvents.get(i).time) > 10 * 1000) {
                            for (int z = foregroundEvents.size() - 1; z >= i; z--) {
                                foregroundEvents.remove(z);
                            }
                            break;
                        }
                    }
                } catch (Exception s) {
                }
            }
        }

        // Inserting at the front keeps the list ordered newest-first, the order isBackgroundAtTime
        // relies on.
        foregroundEvents.add(0, new ForegroundEvent(isBackground, currentTime));
    }

    /**
     * With fewer than two recorded events the answer is true. Otherwise the newest event strictly
     * older than time decides: a background event gives false, a foreground event gives true, and
     * false is returned if no event predates time.
     */
    private boolean isBackgroundAtTime(long time) {
        if (foregroundEvents == null || foregroundEvents.size() < 2) {
            return true;
        }
        // A digit-count check for milliseconds: now has 13 digits, so anything under 12 digits,
        // such as a 10-digit seconds value, is logged and answered with true.
        int cnt = String.valueOf(time).length();
        int tcnt = String.valueOf(System.currentTimeMillis()).length() - 1;
        if (cnt < tcnt) {
            Logger2.writeToChannel("hh-tag", "time is not ms time, please get right time");
            return true;
        }
        for (ForegroundEvent event : foregroundEvents) {
            Logger2.d("hh-tag", "isAppBack" + event.isBackground + ", time = " + (time - event.time));
            if (event.isBackground) {
                if (time > event.time) {
                    return false;
                }
            } else {//not back
                if (time > event.time) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Casts mContext to this class, so it depends on onCreate having stored the application
     * object.
     */
    public static boolean isBackgroundAt(long time) {
        MelvenixApplication instance = (MelvenixApplication) mContext;
        return instance.isBackgroundAtTime(time);
    }

    /**
     * Reads inBackground through the stored application, so it is false until the first foreground
     * callback.
     */
    public static boolean isForeground() {
        MelvenixApplication instance = (MelvenixApplication) mContext;
        return instance.isAppInForeground();
    }

    /**
     * Exceptions from the id and user lookups are printed, and the finally block still initializes
     * the log manager with whichever fields were set.
     */
    private void initAnalytics(){
        LogInitParams logParams = new LogInitParams();
        try {
            logParams.setClientId(EnvConfig.getClientId());
            logParams.setDebug(false);
            // Device and user ids are added only in the main process; the IM service process logs
            // with the client id alone.
            if (isMainProcess()) {
                logParams.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
                logParams.setUserId(Me.get().getUserId());
                logParams.seteId(Me.get().open_eid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            XlogManager.getInstance().init(getContext(), logParams);
        }
    }

    /**
     * Team flag 1 marks the install as not new; 0 and every other value mark it as new. The
     * current version code is then stored, and any exception is ignored.
     */
    public static void updateStoredVersion() {
        try {
            switch (AppPrefs.getTeamFlag()) {
                // 首次安装
                case 0:
                    AppPrefs.setGetCurrentAppIsNewApp(true);
                    break;
                case 1:
                    AppPrefs.setGetCurrentAppIsNewApp(false);
                    break;
                default:
                    AppPrefs.setGetCurrentAppIsNewApp(true);
                    break;
            }
            AppPrefs.setGetCurrentAppVersion(ResourceUtils.getVersionCode());
        } catch (Exception e) {
        }
    }


    /**
     * Counts completed ticks since the last startHeartbeat: 0 during the first tick, 1 during the
     * second.
     */
    private int heartbeatCount;
    private Handler heartbeatHandler = new Handler();
    /**
     * The reschedule is in a finally block, so a tick that throws still queues the next one 5 s
     * later until stopHeartbeat removes it.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                onHeartbeat();
                heartbeatCount++;
            } finally {
                heartbeatHandler.postDelayed(this, 5 * 1000);
            }

        }
    };

    /**
     * Removes any pending tick first so two loops never run at once, then runs the first tick
     * synchronously on the calling thread.
     */
    private void startHeartbeat() {
        stopHeartbeat();
        heartbeatCount = 0;
        heartbeatRunnable.run();
    }

    private void stopHeartbeat() {
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
    }

    private void onHeartbeat() {
        // The first tick, at count 0, skips polling; polling starts about 5 s after entering the
        // foreground and runs only while the Mars service is connected.
        if (heartbeatCount > 0 && MarsServiceProxy.getInstance().isConnected()) {
            IMClient.getInstance().pollOnce("heartbeat");
        }
        // Runs once per foreground session, on the second tick, and only for a logged-in user.
        if (heartbeatCount == 1 && PortalHelper.isLoggedIn()) {
            OppoGroupExtOrgFlagConsumer.getInstance().requestConsume("enter foreground");
            RelatedPersonSyncer.getInstance().consume();
        }
        // The read-message queue is drained on every tick while the feature flag and login both
        // hold.
        if (AppAdminChecker.isReadMsgSyncEnabled() && PortalHelper.isLoggedIn()) {
            ReadMsgTaskQueue.getInstance().consumeData();
        }
        if (PortalHelper.isLoggedIn()) {
            ImHeartbeat.tick();
        }
    }

    /**
     * Exposes the tick count of the current foreground session; it is reset to 0 when the
     * heartbeat restarts.
     */
    public int getHeartbeatCount() {
        return heartbeatCount;
    }

    /**
     * Watches the system auto-rotate setting and forwards each change to UIConfigMonitor with the
     * application context.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        /**
         * Registration happens in the constructor, so creating an instance is enough to start
         * receiving changes on the given handler.
         */
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
            //Listen to system's rotation changes
            registerRotationObserver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            UIConfigMonitor.INSTANCE.onActivityRotationObserver(getContext());
        }

        public void registerRotationObserver() {
            // Descendant notifications are off, so only the auto-rotate setting's own URI triggers
            // onChange.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false,
                    this);
        }
    }


}
