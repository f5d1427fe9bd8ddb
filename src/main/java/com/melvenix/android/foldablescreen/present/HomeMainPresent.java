/*
 * Drives the home screen's startup, resume and teardown work for a host activity. The host calls
 * initOnCreateForAct, initOnResumeForAct and initOnDestroyForAct at the matching lifecycle points,
 * and each one fans out to account, push, sync, update and agreement helpers. Creation first
 * checks the launch intent for a bad-token kick-out, which opens the login screen and returns
 * false so the host stops setting up. Push intents wait behind the gesture lock:
 * handlerLockAndPush either stores the intent and opens the unlock screen, or parses it at once,
 * and the resume hook parses a stored or launch intent while none has been handled yet. The
 * instance registers with HomeObserverRegistry during creation and unregisters during destruction.
 */
package com.melvenix.android.foldablescreen.present;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ConfigResetter;
import com.melvenix.android.dao.ReadMsgTaskQueue;
import com.melvenix.android.dao.RelatedPersonDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.model.PlaceholderModel;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.foldablescreen.inter.IFoldCallback;
import com.melvenix.android.foldablescreen.inter.IHomeMainOperation;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.homemain.HomeMainDialogs;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.LoadingUtils;
import com.melvenix.android.util.PushMessageHandler;
import com.melvenix.android.util.track.UsageTracker;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListLoader;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.cast.CastManager;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.common.util.MainThread;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.fetch.PreFetchReadManager;
import com.galvonex.im.group.filter.GroupFilterManager;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.language.LanguageManager;
import com.galvonex.startup.PublicAccountInitializer;
import com.melvenix.android.chat.ChatSyncManager;
import com.galvonex.location.amap2.AmapLocationManager;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AuthTokenRequest;
import com.galvonex.request.EnableXiaoYunZhuLiRequest;
import com.galvonex.request.GetUserProtocolRequest;
import com.galvonex.request.LogoutRequest;
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.ui.observer.HomeObserverRegistry;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.update.UpdateManager;
import com.galvonex.upm.UpmPermsManager;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.AppForegroundMonitor;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.miniapp.launch.MiniAppLauncher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeMainPresent implements HomeObserverRegistry.Listener {
    /**
     * Host activity used for every intent, dialog and window call; set only by the one- and
     * two-argument constructors.
     */
    private Activity activity;
    /**
     * Intent held back while the gesture unlock screen is open; initOnResumeForAct parses it and
     * then clears it, using the activity's own intent when it is null.
     */
    private Intent storeNewIntent;
    /**
     * Set true by parsePushIntent and false when the unlock screen is opened; the resume hook
     * parses a push intent only while this is false and the gesture lock flag is off, so one push
     * is not handled on every resume.
     */
    private boolean isHasHandlerBundlerData = false;

    /**
     * Boolean extra on the launch intent; when true, shareFromOuter removes it and forwards that
     * same intent, with its other extras, to the chat screen.
     */
    public static final String SHARE_FROM_OUTER = "share_from_outer";
    /**
     * Host callback; parsePushIntent uses it to switch to the first tab before handling a push, so
     * it is needed whenever a push message is found.
     */
    private IHomeMainOperation homeMainOperation;

    /**
     * Checked once per creation; a successful result is stored through AppAdminChecker and a
     * failure is ignored.
     */
    private AuthorityModel mAuthorityModel = new AuthorityModel();

    public HomeMainPresent() {

    }

    public HomeMainPresent(Activity activity) {
        this.activity = activity;
    }

    public HomeMainPresent(Activity activity, IHomeMainOperation homeMainOperation) {
        this.activity = activity;
        this.homeMainOperation = homeMainOperation;
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Returns false when the launch intent carries a bad-token kick-out, after finishing the
     * activity and opening login; otherwise returns true. The callback runs with null right after
     * that check and before any other setup. Most later steps queue network requests or background
     * tasks, so their results can arrive after this method returns.
     */
    public boolean initOnCreateForAct(Activity activity, IFoldCallback callback) {

        if (!TextUtils.isEmpty(Me.get().id)) {
            CrashReport.putUserData(activity.getApplicationContext(), "personId", Me.get().id);
        }
        // Must come before the callback and all setup, so that a kicked-out session never
        // registers push, starts sync or sends requests.
        if (handleBadTokenKickOut(activity.getIntent())) {
            activity.finish();
            return false;
        }
        if (callback != null) {
            callback.callback(null);
        }

        XlogManager.getInstance().setIdentity(Me.get().getUserId(), Me.get().open_eid, DeviceIdProvider.getInstance().getDeviceId());

        statusBarUiVisibility();

        AppPrefs.setLogin(true);

        gotoSetGesturePassword(activity);
        compensateTeamParams();
        shareFromOuter(activity);

        // Passing null makes handlerLockAndPush use the activity's launch intent; when a gesture
        // is set it opens the unlock screen, and parsing waits for the resume hook.
        handlerLockAndPush(null, null);

        notifyUserStateChangeForModule();

        if (AccountHelper.shouldRegisterPush()) {
            PushRegistrar.registerPush(activity);
        }

        remoteGetPublicAccountList();

        new PublicAccountInitializer().start(getActivity());

        LoadingUtils.fetchAds("all");

        checkAgreementUpdate();

        HomeObserverRegistry.register(this);

        mAuthorityModel.checkAppAuthority(new AuthorityModel.AuthorityListener() {
            @Override
            public void hasAppAuthoritySuccess(boolean isAuthorityAdmin) {
                AppAdminChecker.setAppAuthority(isAuthorityAdmin);
            }

            @Override
            public void hasAppAuthorityFail(String content) {
            }
        });

        AppListManager.loadAppLists(false);
        AppListManager.syncAppConfig(false, false);

        // Both static counters are reset to zero every time the home screen is created.
        AnalyticsUtils.InviteState.firstCount = 0;
        AnalyticsUtils.InviteState.secondCount = 0;

        MiniAppLauncher.getInstance().openMiniApp("common", "miniapp://common");

        GroupFilterManager.fetchClassifyList(0L);

        PreFetchReadManager.getInstance().addAllUnreadGroups();

        // When no group fetch time is cached for the current eid, an auth token request is queued
        // with the open token, client id and device id; both callbacks are empty, so its result is
        // not used here.
        final String currentEid = EmpConfig.getInstance().getCurrentEid();
        String lastFetch = Cache.getGroupLastFetchTime(currentEid);
        if (TextUtils.isEmpty(lastFetch)) {
            AuthTokenRequest authTokenRequest = new AuthTokenRequest(new Response.ResponseCallback<AuthTokenRequest.AuthTokenResult>() {
                @Override
                protected void onFail(NetworkException error) {
                }

                @Override
                protected void onSuccess(AuthTokenRequest.AuthTokenResult result) {
                }
            });
            authTokenRequest.setParams(NetworkSdkContext.getInstance().getOpenToken(),
                    AppConfig.clientId, DeviceIdProvider.getInstance().getDeviceId(), "");
            NetManager.getInstance().enqueue(authTokenRequest);
        }

        // Clears every notification this app shows, since the home screen is now open.
        NotificationCenter.getInstance().cancelAll();

        // This task and the two below run on the general thread pool, so they may finish after
        // creation returns and in any order relative to each other.
        ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.cancelAllSending();
            }
        });

        // The running-to-failed reset for read tasks is queued only when AppAdminChecker reports
        // that recovery is needed.
        if (AppAdminChecker.needsTaskRecovery()) {
            ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ReadMsgTaskQueue.setRunningToFail();
                }
            });
        }

        ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RelatedPersonDataHelper.getInstance().restoreStates();
            }
        });

        enableXiaoYunZhuLi();

        UpmPermsManager.getInstance().updatePersonPerms(true);

        MeetingFacade.preloadMeeting();

        closeShotScreenAutoUploadForOPPO();

        foreOrBackgroundCheck();

        if (MelvenixApplication.isMainProcess()) {
            WebDebugConfig.enableDebugWeb(getActivity().getApplicationContext());
        }

        // A failure in speech setup is logged and swallowed, so creation still returns true.
        try {
            if (MelvenixApplication.isMainProcess()) {
                SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
            }
        } catch (Exception e) {
            Logger2.error("init error:" + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs on every resume: it marks the app resumed, reapplies the status bar style, clears push
     * notifications, reports push arrival, resumes the cast notification, starts location, and
     * finally parses a waiting push intent if one is due.
     */
    public void initOnResumeForAct() {
        EContactApplication.activityResumed();
        statusBarUiVisibility();

        // The range event is posted 400 ms later on the main handler rather than at once.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusUtils.post(new RangeHolder());
            }
        }, 400L);
        PushRegistrar.clearNotifications(getActivity());
        UsageTracker.reportPushArrived();

        CastManager.getInstance().resumeNotificationIfMirroring();

        AmapLocationManager.startLocation();

        Logger2.debug("im-lock", "isHasHandlerBundlerData = " + isHasHandlerBundlerData + ", GESTURE_LOCKED = " + AppConfig2.gestureLocked);
        // Example: after unlocking, the resume hook runs with the handled flag false and
        // gestureLocked false, so the stored intent is parsed; parsePushIntent then sets the flag
        // true, and the next resume skips this block.
        if (!isHasHandlerBundlerData && !AppConfig2.gestureLocked) {
            Intent intent = storeNewIntent;
            if (intent == null) intent = getActivity().getIntent();

            parsePushIntent(intent, null);
            // Cleared so that a later resume cannot replay the same stored intent.
            storeNewIntent = null;
        }
    }


    /**
     * Resets homeMainState to 0, stops the unread service and sync, unregisters this listener,
     * clears the update listener and releases chat sync and location resources.
     */
    public void initOnDestroyForAct() {
        AppConfig2.homeMainState = 0;
        GetUnreadService.stop(getActivity().getApplicationContext());
        AppSyncUtil.stopSync();

        HomeObserverRegistry.unregister(this);

        // 清除更新任务的回调
        com.galvonex.update.UpdateManager.getInstance().setListener(null);
        ChatSyncManager.getInstance(getActivity()).releaseResources();

        ElbsLocationManager.getInstance().onRelease();
    }

    /**
     * 设置 状态栏颜色
     */
    public void statusBarUiVisibility() {
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN is ORed into the current flags so the existing flags
        // stay set; below API 23 only the colour call runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DisplayHelper.applyStatusBarColorWithMode(activity, R.color.transparent, true);
    }

    /**
     * When the lost-lock flag is set, opens the create-gesture screen with from=HomeMain.
     */
    private void gotoSetGesturePassword(Activity activity) {
        if (AppPrefs.isLostLock()) {
            Bundle extras = new Bundle();
            extras.putString("from", "HomeMain");
            ActivityIntentTools.gotoActivity(activity,
                    CreateGesturePasswordActivity.class, extras);
            // Cleared right after the launch, so the next creation does not open the screen again.
            AppPrefs.setLostLock(false);
        }
    }

    // 补偿部门同事相关数据
    private void compensateTeamParams() {
        // Reads the stored JSON on the io scheduler, and with no observeOn the consumer runs on
        // that io thread too. An empty or missing string does nothing; malformed JSON makes the
        // JSONObject constructor throw, which RxJava routes to the empty error consumer, so
        // nothing is saved and no event is posted.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String departmentStr = AppAdminChecker.getStringPref("colleague_data_json");
                emitter.onNext(departmentStr);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        if (!TextUtils.isEmpty(str)) {
                            AppAdminChecker.saveColleagueParams(new JSONObject(str));
                            EventBusUtils.post(new PlaceholderModel());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Does nothing when the activity has no intent or the share extra is absent or false.
     */
    private void shareFromOuter(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // The extra is removed before forwarding, so a later pass over the same intent object does
        // not forward it again.
        if (intent.hasExtra(SHARE_FROM_OUTER) && intent.getBooleanExtra(SHARE_FROM_OUTER, false)) {
            intent.removeExtra(SHARE_FROM_OUTER);
            intent.setClass(activity, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Each early exit for a missing intent, URI or host runs the update check instead. A scheme
     * that AppSchemeHandler consumes ends here, a host of "start" ends with no update check, and
     * any other URI goes back to the handler after appendVerified. Example: a URI whose host is
     * "start" returns at once.
     */
    private void handlerIntent(Activity activity, Intent intent) {
        if (intent == null) {
            checkNewVersion(activity);
            return;
        }

        if (AppSchemeHandler.handleActivityScheme(activity)) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            checkNewVersion(activity);
            return;
        }

        // Holds the URI's host, not its scheme; the checks below compare against the host.
        String scheme = uri.getHost();
        if (scheme == null) {
            checkNewVersion(activity);
            return;
        }

        if (scheme.equals("start")) {  // 客户端桌面启动
            return;
        }
        // 应用内跳转
        String s = AppSchemeHandler.appendVerified(uri.toString());
        AppSchemeHandler.handleSchemeWithCallback(activity, s, null);
    }

    /**
     * 检查版本更新,处理展示切片
     */
    public void checkNewVersion(final Activity activity) {
        // While the guide highlight is showing, the work waits for its dismissal: the home dialogs
        // and, if notifications are off, the notification prompt are shown, then this method calls
        // itself, which takes the update branch once isShowing reports false. With no highlight
        // and the Google channel, nothing happens.
        if (com.qw.curtain.lib.GuideHighlighter.isShowing()) {
            com.qw.curtain.lib.GuideHighlighter.setOnDismissListener(new com.qw.curtain.lib.GuideHighlighter.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isActivityFinish(activity)) {
                        return;
                    }

                    HomeMainDialogs.show(activity, false);

                    if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        showEnableNotificationDialog();
                    }

                    HomeMainPresent.this.checkNewVersion(activity);
                }
            });
        } else if (!ChannelUtil.isGoogleChannel()) {
            // The channel is set to beta and the listener is cleared before checkUpdate is called
            // on the shared UpdateManager.
            UpdateManager um = UpdateManager.getInstance();
            um.setChannel("beta");
            um.setListener(null);
            um.checkUpdate(activity, true, 1); // beta渠道
        }
    }

    /**
     * The stored cancel count controls the prompt: at 10000 or more it is never shown. Example:
     * count 0 shows the dialog without a checkbox; a cancel makes it 1; next time the checkbox
     * appears, and checking it sets 10000, then the cancel adds 1 for 10001, so the prompt stays
     * hidden.
     */
    private void showEnableNotificationDialog() {
        int cancelTimes = AppPrefs.getNotificationDisableTipCancelTimes();
        if (cancelTimes >= 10000) {
            return;
        }

        // On Android 8 and up the button opens the app's notification settings; below that it only
        // closes the dialog.
        boolean is8orAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);
        builder.setTitle(R.string.notification_not_enabled);
        builder.setMessage(is8orAbove ? R.string.notification_not_enabled_long : R.string.notification_not_enabled_long_below_android_8);
        builder.setPositiveButton(is8orAbove ? R.string.go_set : android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (is8orAbove) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, R.string.unsupported_operation, Toast.LENGTH_SHORT).show();
                            AppPrefs.setNotificationDisableTipCancelTimes(10000);
                        }
                    }
                } else {
                    // Cancelling here, rather than dismissing, runs the cancel listener below, so
                    // the count grows by one.
                    dialog.cancel();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Runs for the negative button, the OK button below Android 8 and any other cancel such as
        // back, adding one to the count each time.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.setNotificationDisableTipCancelTimes(AppPrefs.getNotificationDisableTipCancelTimes() + 1);
            }
        });

        if (cancelTimes > 0) {
            View checkBoxView = LayoutInflater.from(activity).inflate(R.layout.dialog_do_not_ask_again, null);
            builder.setView(checkBoxView);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking sets 10 rather than restoring the old value, so the count stays
                    // non-zero and the checkbox keeps showing next time.
                    AppPrefs.setNotificationDisableTipCancelTimes(isChecked ? 10000 : 10);
                }
            });
        }
        builder.create().show();
    }

    /**
     * A null activity counts as finished, so callers skip their work.
     */
    public boolean isActivityFinish(Activity activityParam) {
        return activityParam == null || activityParam.isFinishing();
    }

    /**
     * With a gesture password set, the intent is stored, the lock flag is set, the handled flag is
     * cleared and the unlock screen opens; initOnResumeForAct parses the push after unlock.
     * Otherwise the push is parsed now, with a null intent falling back to the activity's intent.
     * The bundle is not passed on, so parsePushIntent gets null here.
     */
    public void handlerLockAndPush(Intent intent, Bundle savedInstanceState) {
        Logger2.debug("im-lock", "GESTURE_LOCKED = " + AppConfig2.gestureLocked);
        if (UnlockGesturePasswordActivity.isGestureSet(activity)) {
            storeNewIntent = intent;
            AppConfig2.gestureLocked = true;
            isHasHandlerBundlerData = false;
            activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Intent newIntent = intent;
            if (newIntent == null) newIntent = activity.getIntent();

            parsePushIntent(newIntent, null);
        }
    }

    /**
     * Marks the push as handled before any check, so a restored state or an intent with no push
     * data still stops the resume hook from trying again. The serialized PushMessage extra is
     * tried first, then the JSON string extra; with neither, it returns before any tab change.
     */
    private void parsePushIntent(Intent intent, Bundle savedInstanceState) {
        Logger2.debug("im-lock", "parsePushIntent");
        isHasHandlerBundlerData = true;

        // A restored activity is detected only by a true onSaveInstanceStateCalled flag in the
        // bundle; a null bundle never counts as a restore.
        boolean isRestore = savedInstanceState != null && savedInstanceState.getBoolean("onSaveInstanceStateCalled", false);
        if (isRestore) {
            Logger2.logDebugMessage("yzj-im", "HomeMain parsePushIntent, return because isRestore = true");
            return;
        }
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
        if (pushMessage == null) {
            String jsonStrPushMsg = intent.getStringExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR");
            if (!TextUtils.isEmpty(jsonStrPushMsg))
                pushMessage = PushMessage.fromJSON(jsonStrPushMsg);
        }

        if (pushMessage == null) return;

        homeMainOperation.selectTab(0);

        Logger2.logDebugMessage("yzj-im", "HomeMain parsePushIntent, do jump to target");
        PushMessageHandler.handlePush(activity, pushMessage);
    }

    /**
     * 通知模块，用户状态发生变化。
     */
    private void notifyUserStateChangeForModule() {
        // Builds a UserWrapper from Me with state 136, the photo URL, jobNo and login account,
        // then sends it and the current language tag to ModuleManager.
        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setOpenId(Me.get().openId);
        userWrapper.setOid(Me.get().oId);
        userWrapper.setName(Me.get().name);
        userWrapper.setUserName(Me.get().userName);
        userWrapper.setEmail(Me.get().email);
        userWrapper.setState(136);
        userWrapper.setPhotoUrl(Me.get().photoUrl);

        userWrapper.putExtInfo("jobNo", Me.get().jobNo);
        userWrapper.putExtInfo("loginAccount", AccountHelper.getLoginAccount());

        ModuleManager.getInstance().notifyUserStateChange(userWrapper);
        ModuleManager.getInstance().notifyLanguageChange(LanguageManager.getLanguageTag());
    }

    /**
     * Does nothing and returns false unless bad_token_kick_out is true. Otherwise it drops
     * main-handler work posted with token 1, tells modules the user state is 153, clears data by
     * one of two paths and opens login, then returns true so the caller finishes the activity.
     */
    public boolean handleBadTokenKickOut(Intent data) {
        if (data.getBooleanExtra("bad_token_kick_out", false)) {
            // The Throwable is built only to log the current call stack; nothing is thrown.
            Logger2.logDebugMessage("yzj-im", "homemain handleBadTokenKickOut, call stack（非crash）: " + Log.getStackTraceString(new Throwable("foo")));
            MelvenixApplication.mainHandler.removeCallbacksAndMessages(1);
            // The module notice is wrapped so that a failure there cannot stop the logout and
            // login steps below.
            try {
                //用户状态离开
                UserWrapper wrapper = new UserWrapper();
                wrapper.setOpenId(Me.get().openId);
                wrapper.setOid(Me.get().oId);
                wrapper.setName(Me.get().name);
                wrapper.setUserName(Me.get().userName);
                wrapper.setEmail(Me.get().email);
                wrapper.setState(153);
                ModuleManager.getInstance().notifyUserStateChange(wrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //token已过期
            String whichError = data.getStringExtra("bad_token_kick_out_error");
            boolean isUserInfoWiped = data.getBooleanExtra("bad_token_kick_out_is_user_info_wiped", false);
            // When user info was wiped, all data is cleared and the app restarts to the phone
            // login fragment with ErrorMsg_Phone; otherwise the session, user info and config are
            // cleared, a logout request is queued with no callback, and the XT login fragment
            // opens with ErrorMsg_Xt.
            if (isUserInfoWiped) {
                ActivityIntentTools.clearAllDataAndRestart(activity);

                Bundle extras = new Bundle();
                extras.putString("ErrorMsg_Phone", whichError);
                extras.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());

                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                ActivityIntentTools.clearSessionOnLogout();
                NetManager.getInstance().enqueue(new LogoutRequest(null));
                UiHelper.clearUserInfo(activity.getApplicationContext());
                ConfigResetter.reset(activity.getApplicationContext());

                Bundle extras = new Bundle();
                extras.putString("ErrorMsg_Xt", whichError);
                extras.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            return true;
        }
        return false; // 继续初始化
    }

    /**
     * 获取公共账号列表
     */
    private void remoteGetPublicAccountList() {
        // The refresh time is saved only on success, so a failed load is tried again at the next
        // creation. Example: a refresh 3 hours ago gives 10,800,000 ms, below 14,400,000, so the
        // load is skipped.
        long last = PrefsManager.getPersonPrefs().getLong("public_account_refresh_time");
        long now = System.currentTimeMillis();
        // 4 小时刷新一次
        if (now - last >= 14400000L) {
            PublicAccountListLoader.load(new PublicAccountListLoader.LoadCallback() {
                @Override
                public void onSuccess(boolean after) {
                    PrefsManager.getPersonPrefs().putLong("public_account_refresh_time",
                            System.currentTimeMillis());
                }

                @Override
                public void onFail(String message) {
                }
            });
        }
    }

    /**
     * Skips the request once agreement is stored for today's date, so at most one request per day
     * succeeds in being saved.
     */
    private void checkAgreementUpdate() {
        String today = DateUtils.getCurrentDate();
        boolean hasAgree = AppAdminChecker.hasAgreedOn(today);
        if (hasAgree) {
            return;
        }
        // The result is delayed by 1000 ms before it is used. Failed responses and errors
        // are ignored, so nothing is saved and the check runs again next time.
        NetManager.getInstance().executeRx(new GetUserProtocolRequest())
                .delay(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Response<GetUserProtocolRequest.ProtocolResult>>() {
                    @Override
                    public void accept(Response<GetUserProtocolRequest.ProtocolResult> response) throws Exception {
                        // Checked after the delay, since the activity may have finished while the
                        // request and delay ran.
                        if (isActivityFinish(activity)) {
                            return;
                        }
                        if (response.isSuccess() && response.getResult() != null) {
                            UserProtocolInfo userProtocolInfo = response.getResult().protocolInfo;
                            //协议需要更新，而且需要强制同意
                            if (!userProtocolInfo.isAgree) {
                                Intent intent = new Intent(getActivity(), AgreementActivity.class);
                                intent.putExtra("userProtocolInfo", userProtocolInfo);
                                activity.startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                            } else {
                                AppAdminChecker.setAgreedOn(DateUtils.getCurrentDate());
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 开启小云助理开关，不进行失败重试
     */
    private void enableXiaoYunZhuLi() {
        // Sent only while the feature check passes and the stored flag is false. The flag is
        // stored only on success, so with no retry in this call, the next creation sends the
        // request again.
        if (!AppAdminChecker.isXiaoYunZhuLiEnabled()) {
            return;
        }

        final String keyPrefix = "XiaoYunZhuLi_";
        final String key = keyPrefix + "single_chat_enabled";

        if (!EmpSettings.getInstance().getBoolean(key, false)) {
            EnableXiaoYunZhuLiRequest request = new EnableXiaoYunZhuLiRequest(new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                    EmpSettings.getInstance().putBoolean("", key, true);
                }

                @Override
                protected void onFail(NetworkException error) {
                }
            });
            NetManager.getInstance().enqueueWithLog(true, request);
        }
    }

    /**
     * 关闭OPPO手机存量用户截屏功能
     */
    private void closeShotScreenAutoUploadForOPPO() {
        // Runs only while auto-upload is on, and turns it off. setAutoUpload is given the new
        // value, false, so the server is told to match, then the case is marked handled.
        if (AccountHelper.isAutoUploadScreenShot()) {
            AccountHelper.setAutoUploadScreenShot(false);
            ScreenShotModel.getInstance().setAutoUpload(
                    AccountHelper.isAutoUploadScreenShot(), true, new ScreenShotModel.ScreenShotListener() {
                        @Override
                        public void success() {
                            super.success();
                        }
                    });
            AccountHelper.markScreenShotHandled(true);
        }
    }

    /**
     * On each return to the foreground, the update check runs if more than two hours have passed
     * since AppConfig.updateTime. Example: an update time 3 hours ago gives 10,800,000 ms, above
     * 7,200,000, so checkNewVersion runs with the activity the callback supplies.
     */
    private void foreOrBackgroundCheck() {
        AppForegroundMonitor.getInstance().addStateCallback(new AppForegroundMonitor.AppStateCallback() {
            @Override
            public void onApplicationForeBackground(final Activity activity) {
                final long updateTime = AppConfig.updateTime;
                if (System.currentTimeMillis() - updateTime > 2 * 3600_000) { //两个钟头请求一次更新
                    checkNewVersion(activity);
                }
                Logger2.debug("foreOrBackgroundCheck", "前台 time = " + updateTime);
            }

            @Override
            public void onApplicationBackground(Activity activity) {
                Logger2.debug("foreOrBackgroundCheck", "后台");
            }
        });
    }

    /**
     * Rebuilds the host activity by recreating it.
     */
    public void onThemeChanged() {
        getActivity().recreate();
    }
}
