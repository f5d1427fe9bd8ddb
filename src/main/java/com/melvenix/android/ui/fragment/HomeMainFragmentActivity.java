/*
 * Hosts the home screen: a bottom tab bar filled from HomeMenuViewModel's live data through
 * menuObserver, whose taps and event-bus messages call switchToTab or changeEmailTab to swap
 * fragments in one content container, keyed by each tab's key and tracked by currentFragmentTag
 * and selectedFragment. onCreate first sends a session carrying the bad-token extra to the login
 * screen, then builds the tab bar, wires every module to this activity as action handler and route
 * executor, registers receivers and starts background syncs and checks. Push intents are parsed at
 * once or, behind a gesture lock, parked in storeNewIntent until onResume, with
 * isHasHandlerBundlerData keeping one intent from being parsed twice. A static instance lets other
 * code reach or close the activity, and onDestroy undoes the registrations.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.ConfigResetter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.ReadMsgTaskQueue;
import com.melvenix.android.dao.RelatedPersonDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.model.MyTeamEntryEvent;
import com.melvenix.android.model.PlaceholderModel;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.request.GetMyOrgFlagRequest;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.service.LockScreenReceiver;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.ShowEventListener;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.ScreenNameProvider;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.homemain.HomeMainDialogs;
import com.melvenix.android.ui.homemain.DesktopLoginStatusController;
import com.melvenix.android.ui.homemain.HomeMainHost;
import com.melvenix.android.ui.homemain.DrawerController;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.ui.homemain.menu.TabMenuAdapter;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.event.MenuItemsEvent;
import com.melvenix.android.ui.homemain.menu.event.TabChangeEvent;
import com.melvenix.android.ui.homemain.menu.event.VersionUpdateEvent;
import com.melvenix.android.ui.homemain.menu.model.HomeMenuViewModel;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.LoadingUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.PushMessageHandler;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MarkGroupReadRequest;
import com.dornemex.eas.eclite.message.MarkGroupReadResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListLoader;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.cast.CastManager;
import com.galvonex.common.util.MainThread;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.erp.event.ErpChangedEvent;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.fetch.PreFetchReadManager;
import com.galvonex.im.group.event.DisplayPhoneEvent;
import com.galvonex.im.group.filter.GroupFilterManager;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.language.LanguageHelper;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.log.XlogManager;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.module.sdk.a.ActionHandler;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.module.sdk.c.RouteExecutor;
import com.galvonex.module.sdk.c.RouteCallback;
import com.galvonex.module.ModuleRouteExecutor;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AuthTokenRequest;
import com.galvonex.request.EnableXiaoYunZhuLiRequest;
import com.galvonex.request.GetInternalOrgFlagIdListRequest;
import com.galvonex.request.GetUserProtocolRequest;
import com.galvonex.request.LogoutRequest;
import com.galvonex.search.home.event.GroupOpenEvent;
import com.galvonex.search.home.event.SearchTabEvent;
import com.galvonex.startup.PublicAccountInitializer;
import com.melvenix.android.chat.ChatSyncManager;
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.ui.observer.HomeObserverRegistry;
import com.galvonex.update.UpdateManager;
import com.galvonex.update.mtp.UpdateChecker;
import com.galvonex.upm.UpmPermsManager;
import com.galvonex.utils.AppForegroundMonitor;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.debug.WebDebugHelper;
import com.galvonex.web.miniapp.launch.MiniAppLauncher;
import com.galvonex.web.ui.WebLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页框架Activity
 */
public class HomeMainFragmentActivity extends KDBaseFragmentActivity
        implements IHomeMain, HomeTabCallback, HomeMainHost, ActionHandler, RouteExecutor, HomeObserverRegistry.Listener,
        FooterGridMenuHost {

    /**
     * Visible tabs only, in display order, refilled by addVisibleItems on each menu update; its
     * positions are the tab indexes passed to switchToTab, selectTab and menuAdapter.
     */
    private List<TabMenuItem> menuItems;
    private TabMenuAdapter menuAdapter;

    private View tabDivider;
    /**
     * Held weakly so this activity does not keep a replaced fragment alive; readers must
     * null-check get(), as onActivityResult and dispatchKeyEvent do.
     */
    protected WeakReference<Fragment> selectedFragment;
    private RecyclerView footerGridMenu;
    private LockScreenReceiver lockScreenReceiver;
    private KeyboardEventReceiver keyboardEventReceiver;
    private HomeMenuViewModel menuViewModel;
    private List<CommonAdList> commonAds = null;
    private XTMessageDataHelper messageDataHelper;
    /**
     * Key of the tab whose fragment is shown; empty until the first switchToTab, and used on each
     * later switch to look up the fragment being replaced.
     */
    private String currentFragmentTag = "";

    /**
     * Set in onDestroy; tab clicks and selectTab check it so no fragment switch starts after
     * destruction.
     */
    private boolean mDestroyed = false;

    private AuthorityModel mAuthorityModel = new AuthorityModel();

    /**
     * Receives onResume, onActivityResult and onDestroy forwarded from this activity, and its
     * views are bound late in onCreate.
     */
    private DrawerController navigationController = new DrawerController(this);
    /**
     * Receives onCreate, onActivityResult and onDestroy forwarded from this activity, and is
     * enabled or disabled on every menu update.
     */
    private DesktopLoginStatusController homeMainHelper = new DesktopLoginStatusController(this, true);
    /**
     * Intent parked while the gesture lock is shown; onResume parses it, falling back to getIntent
     * when it is null, and then clears it.
     */
    private Intent storeNewIntent;
    /**
     * True once the push data of the current intent has been handled or dropped; onResume only
     * parses when it is false and the gesture lock is off.
     */
    private boolean isHasHandlerBundlerData = false;

    /**
     * Wraps the fragment in a fresh WeakReference on each call; every tab switch ends by calling
     * this.
     */
    public void setSelectedFragment(Fragment fr) {
        selectedFragment = new WeakReference<>(fr);
    }

    @Override
    public WeakReference<Fragment> getSelectedFragment() {
        return this.selectedFragment;
    }

    /**
     * The static reference is set in onCreate and cleared by finishSelf or onDestroy.
     */
    private static HomeMainFragmentActivity instance;

    /**
     * Callers get null whenever no home activity is alive, including after a kick-out in onCreate,
     * because that path returns before instance is assigned.
     */
    public static Activity getInstance() {
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchErpInfo(ErpChangedEvent event) {
        // Reloads the menu only when the current user has an ERP id; otherwise the event is
        // ignored.
        if (!TextUtils.isEmpty(Me.get().erpId)) {
            menuViewModel.loadMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMenuInfo(MenuItemsEvent event) {
        // Setting the live data on the main thread runs menuObserver while this activity is
        // active, rebuilding the tab bar from these items.
        menuViewModel.getMenuLiveData().setValue(event.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeNotify(TabChangeEvent event) {
        // Both tab-change events route to changeEmailTab, which jumps to the email light-app tab
        // only if one is visible.
        changeEmailTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeSearchNotify(SearchTabEvent event) {
        changeEmailTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToUDeskNotify(GroupOpenEvent event) {
        // The mark-read work is asynchronous, so the service page opens without waiting for it.
        markUDeskGroupAsRead(event.getGroupId());
        AnalyticsTracker.onEvent("Chat-application", "chat-service desk_click");
        WebLauncher.openMyService(HomeMainFragmentActivity.this);
    }

    @Override
    public void markUDeskGroupAsRead(String udeskId) {
        // Empty or null ids are ignored; otherwise the group lookup and the mark-read request run
        // inside AsyncTaskHelper's run callback.
        if (!TextUtils.isEmpty(udeskId)) {
            AsyncTaskHelper.execute(udeskId, new AsyncTaskHelper.AsyncCallback<String>() {
                @Override
                public void onError(String id, AbsException e) {
                    onFailed(id, e);
                }

                @Override
                public void run(String id) throws AbsException {
                    handleUdeskId(id);
                }

                @Override
                public void success(String id) {
                    onCompleted(id);
                }

                public void handleUdeskId(String id) throws AbsException {
                    // For the service-desk id the real group is looked up in the local message
                    // store, first as the id followed by -XT- and the user's id, then as XT-, the
                    // user's id, -XT- and the id; if neither exists the first form is sent anyway.
                    // Any other id is marked read as given.
                    if (id.equals("XT-oppo-it-udesk")) {
                        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
                        String udeskId2 = "XT-oppo-it-udesk-XT-" + Me.get().id;
                        Group group = helper.getGroupById(udeskId2);
                        if (group == null) {
                            group = helper.getGroupById("XT-" + Me.get().id + "-XT-oppo-it-udesk");
                            Logger2.d("im-udesk", "group is 2 " + (group == null ? "not exist" : "exist"));
                        } else {
                            Logger2.d("im-udesk", "group is 1 " + (group == null ? "not exist" : "exist"));
                        }
                        markReadFromNotify(group != null ? group.groupId : udeskId2);
                    } else {
                        markReadFromNotify(id);
                    }
                }

                public void onCompleted(String id) {

                }

                public void onFailed(String id, AbsException e) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTeamEntryChange(MyTeamEntryEvent event) {
        if (navigationController != null) {
            navigationController.refreshTeamEntry();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateNotify(VersionUpdateEvent event) {
        // Only the shared AppConfig.latestVersion is pushed to the drawer; nothing on the event
        // object is read.
        navigationController.setLatestVersion(AppConfig.latestVersion);
    }

    @Override
    public boolean isHasContactTab() {
        // False before initView creates the adapter; switchToTab uses it as the message tab's hide
        // flag.
        return menuAdapter != null && menuAdapter.hasMenu(MenuType.CONTACTS);
    }

    public boolean hasApplicationTab() {
        // False before initView creates the adapter; switchToTab uses it as the workbench tab's
        // hide flag.
        return menuAdapter != null && menuAdapter.hasMenu(MenuType.APPLICATION);
    }

    @Override
    public View getMFooterGridMenu() {
        return footerGridMenu;
    }

    @Override
    public void refreshMenu() {
        // Redraws the tabs without rebuilding menuItems; initView must have run, since menuAdapter
        // is used without a null check.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTabDivider() {
        if (tabDivider != null) {
            tabDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Logger2.logDebugMessage("yzj-im", "HomeMain onCreate");
        // The user id is attached to crash reports only when it is non-empty.
        if (!TextUtils.isEmpty(Me.get().id)) {
            CrashReport.putUserData(getApplicationContext(), "personId", Me.get().id);
        }
        // The kick-out check comes before setContentView and every registration, so a kicked-out
        // session finishes without building views, registering receivers or assigning instance.
        if (handleBadTokenKickOut(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.fag_homemain_content);
        XlogManager.getInstance().setIdentity(Me.get().getUserId(), Me.get().open_eid, DeviceIdProvider.getInstance().getDeviceId());
        // Paired with the unregister in onDestroy; the @Subscribe handlers of this class receive
        // events from here on.
        com.melvenix.android.util.EventBus.getDefault().register(this);
        statusBarUiVisibility();
        AppPrefs.setLogin(true);
        checkGesturePasswordCreate();
        compensateTeamParams();
        // instance is published only after the kick-out check has passed.
        HomeMainFragmentActivity.instance = this;
        handleShareIntent();
        handleDataIntent(getIntent());
        // initView must come before handlerLockAndPush: parsing a push calls selectTab, which
        // reads menuAdapter and menuItems.
        initView();
        // Modules get this activity as handler and router before the current user state is
        // broadcast to them.
        registerModuleListeners();
        notifyUserStateChangeForModule();
        registerScreenReceivers();
        // With no intent passed, the push is parsed from getIntent when no gesture lock is set;
        // with a lock, parsing waits for onResume.
        handlerLockAndPush(null, null);
        // Push is registered here only when enabled, while onResume registers on every resume
        // without this check.
        if (AccountHelper.isPushEnabled()) {
            PushRegistrar.registerPush(this);
        }
        remoteGetPublicAccountList();
        new PublicAccountInitializer().start(this);
        LoadingUtils.fetchAds("all");
        checkAgreementUpdate();
        HomeObserverRegistry.register(this);
        // Only the success callback writes the admin flag; on failure the stored flag stays as it
        // was.
        mAuthorityModel.checkAppAuthority(new AuthorityModel.AuthorityListener() {

            @Override
            public void hasAppAuthoritySuccess(boolean hasAppAuthority) {
                AppAdminChecker.setAdminFlag(hasAppAuthority);
            }

            @Override
            public void hasAppAuthorityFail(String errorMsg) {
            }
        });
        TrackUtils.initTracker();
        AppListManager.loadAppLists(false);
        AppListManager.syncAppConfig(false, false);
        // Both invite counters start from zero for each home session.
        AnalyticsUtils.InviteState.firstCount = AnalyticsUtils.InviteState.secondCount = 0;
        MiniAppLauncher.getInstance().openMiniApp("common", "miniapp://common");
        GroupFilterManager.fetchClassifyList(0L);
        PreFetchReadManager.getInstance().addAllUnreadGroups();
        navigationController.bindViews(findViewById(R.id.nav_view));
        homeMainHelper.onCreate();
        // Only when no last group-fetch time is stored for the account is an auth-token request
        // enqueued; both of its callbacks ignore the outcome.
        String str = Cache.getGroupLastFetchTime(EmpConfig.getInstance().getAccountId());
        if (TextUtils.isEmpty(str)) {
            AuthTokenRequest request = new AuthTokenRequest(new Response.ResponseCallback<AuthTokenRequest.AuthTokenResult>() {
                @Override
                protected void onSuccess(AuthTokenRequest.AuthTokenResult result) {

                }

                @Override
                protected void onFail(NetworkException exception) {

                }
            });
            request.setParams(NetworkSdkContext.getInstance().getOpenToken(), AppConfig.clientId, DeviceIdProvider.getInstance().getDeviceId(), "");
            NetManager.getInstance().enqueue(request);
        }
        NotificationCenter.getInstance().initCommonNotifier();
        // These store clean-ups run on the general thread pool so onCreate does not wait on them.
        ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.cancelAllSending();
            }
        });
        // Running read tasks are marked failed only when the task queue is enabled.
        if (AppAdminChecker.isTaskQueueEnabled()) {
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
        WaterMarkUtil.fetchWatermarkInfo();
        enableXiaoYunZhuLi();
        UpmPermsManager.getInstance().updatePersonPerms(true);
        MeetingFacade.preloadMeeting();
        MeetingFacade.showOverlay(this);
        fetchOrgFlags();
        closeShotScreenAutoUploadForOPPO();
        showCurtainIntro();
        foreOrBackgroundCheck();
        // Web debugging and speech set-up run only in debug builds; a speech init exception is
        // logged and onCreate carries on.
        if(MelvenixApplication.isDebugBuild()) {
            WebDebugHelper.initDebug(getApplicationContext());
        }
        try {
            if(MelvenixApplication.isDebugBuild()) {
                SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
            }
        } catch (Exception e) {
            Logger2.e("init error:" + e.getMessage());
            e.printStackTrace();
        }
        // The keyboard receiver is unregistered in onDestroy together with the lock-screen
        // receiver.
        registerKeyboardReceiver();
    }

    private void registerKeyboardReceiver(){
        keyboardEventReceiver = new KeyboardEventReceiver();
        IntentFilter filter = new IntentFilter("action_receive_js_keyboard_event");
        registerReceiver(keyboardEventReceiver,filter);
    }

    private void showCurtainIntro(){
        if(getPackageName().equals("")){
            com.qw.curtain.lib.GuideManager.getInstance().setIntValue("intro_1",10);
            com.qw.curtain.lib.GuideManager.getInstance().setIntValue("intro_2",10);
        }
    }

    /**
     * On each return to the foreground an update check runs when AppConfig.updateTime is more than
     * two hours old (1000 * 60 * 60 * 2 = 7,200,000 ms); an updateTime of zero, for example,
     * always triggers one.
     */
    private void foreOrBackgroundCheck() {
        AppForegroundMonitor.getInstance().addCallback(new AppForegroundMonitor.AppStateCallback() {

            @Override
            public void onApplicationForeBackground(Activity activity) {
                long time = AppConfig.updateTime;
                if(System.currentTimeMillis() - time > 1000 * 60 * 60 *2){
                    checkNewVersion();
                }
                Logger2.d("foreOrBackgroundCheck" ,"前台 time = "+time);
            }

            @Override
            public void onApplicationBackground(Activity activity) {
                Logger2.d("foreOrBackgroundCheck" ,"后台");
            }
        });
    }

    /**
     * Two chained requests: the first sets the user's org flag fields, and only a non-empty result
     * enqueues the second, which decides whether that flag is internal. A failure of the first
     * request is ignored.
     */
    private void fetchOrgFlags() {
        NetManager.getInstance().enqueue(new GetMyOrgFlagRequest(Me.get().id, new Response.ResponseCallback<List<String>>() {
            @Override
            protected void onFail(NetworkException exception) {

            }

            @Override
            protected void onSuccess(List<String> list) {
                // On a non-empty result, index 0 is read as org flag id. Indexes 1 to 3, when all
                // present, are read as org flag name, real org id and job level name.
                if (list.size() > 0) {
                    Me.get().orgFlagId = list.get(0);
                    NetManager.getInstance().enqueue(new GetInternalOrgFlagIdListRequest(new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            handleInternalOrgFlags((Set<String>) result);
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            Log.e("OrgFlagIdListForOPPO", exception.getErrorMessage());
                        }
                    }));
                    if (list.size() > 3) {
                        Me.get().orgFlagName = list.get(1);
                        Me.get().realOrgId = list.get(2);
                        Me.get().jobLevelName = list.get(3);
                    }
                }
            }

            // The set is written to user prefs and read back, and whether it contains
            // Me.get().orgFlagId sets the internal-org flag before the consumer is asked to run; a
            // null or empty set leaves the prefs, the flag and the consumer untouched.
            protected void handleInternalOrgFlags(Set<String> result) {
                if (result != null && result.size() > 0) {
                    PrefsManager.getUserPrefs().putStringSet("InternalOrgFlagIdListForOPPO", result);
                    Me.get().isOPPOInternalOrgan = PrefsManager.getUserPrefs().getStringSet("InternalOrgFlagIdListForOPPO", new HashSet<String>()).contains(Me.get().orgFlagId);
                    OppoGroupExtOrgFlagConsumer.getInstance().requestConsume("GetInternalOrgFlagIdList succ");
                } else {
                    Log.e("OrgFlagIdListForOPPO", "Response list is null or empty!");
                }
            }
        }));
    }

    /**
     * When screenshot auto-upload is on, it is turned off locally, the off value is sent to
     * ScreenShotModel and the uploaded flag is set; later launches skip this until the setting is
     * on again.
     */
    private void closeShotScreenAutoUploadForOPPO() {
        if (AccountHelper.isScreenShotUploadEnabled()) {
            AccountHelper.setScreenShotUpload(false);
            ScreenShotModel.getInstance().setAutoUpload(AccountHelper.isScreenShotUploadEnabled(), true, new ScreenShotModel.ScreenShotListener() {
                @Override
                public void success() {
                    super.success();
                }
            });
            AccountHelper.setScreenShotUploaded(true);
        }
    }

    /**
     * 提示用户开启通知权限；勾选“不再提示”或无法跳转到设置页后不再提示，取消弹窗时累加取消次数。
     */
    private void showEnableNotificationDialog() {
        // A count of 10000 or more means never ask again; a failed settings launch and the checked
        // do-not-ask box both write that value.
        int times = AppPrefs.getNotificationDisableTipCancelTimes();
        if (times >= 10000) {
            return;
        }
        final boolean is8orAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setTitle(R.string.notification_not_enabled)
                .setMessage(is8orAbove ? R.string.notification_not_enabled_long : R.string.notification_not_enabled_long_below_android_8)
                .setPositiveButton(is8orAbove ? R.string.go_set : android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // From Android 8 the button opens this app's notification settings, and a
                        // failed launch shows a toast and writes 10000 so the prompt never
                        // returns; below 8 the button only cancels, which counts as a cancel.
                        if (is8orAbove) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(HomeMainFragmentActivity.this, R.string.unsupported_operation, Toast.LENGTH_SHORT).show();
                                    AppPrefs.setNotificationDisableTipCancelTimes(10000);
                                }
                            }

                        } else {
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancelling through dialog.cancel makes the OnCancelListener below count it;
                    // the settings button closes the dialog without a cancel, so it is not
                    // counted.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Each cancel adds one: 0 becomes 1, so the next prompt shows the
                        // do-not-ask box; after the box is checked, 10000 becomes 10001 and stays
                        // at or above the limit.
                        AppPrefs.setNotificationDisableTipCancelTimes(AppPrefs.getNotificationDisableTipCancelTimes() + 1);
                    }
                });
        // The do-not-ask box appears only from the second prompt on, because times is above zero
        // only after a cancel.
        if (times > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_do_not_ask_again, null);
            builder.setView(view);
            ((CheckBox) view.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppPrefs.setNotificationDisableTipCancelTimes(10000);
                    } else {
                        // Unchecking writes 10, which keeps the box showing next time and stays
                        // below the 10000 limit.
                        AppPrefs.setNotificationDisableTipCancelTimes(10);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opening the drawer also asks the desktop-login controller to refresh, with no argument.
     */
    @Override
    public void openNavigationView() {
        navigationController.openDrawer();
        homeMainHelper.refreshStatus(null);
    }

    @Override
    public void closeNavigationView() {
        navigationController.closeDrawer();
    }

    /**
     * @Description: XT外部分享功能，转交给聊天界面处理
     */
    private void handleShareIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        // The share flag is removed from this activity's own intent before that same intent, with
        // all its other extras, is re-targeted at ChatActivity, so later reads of getIntent do not
        // forward the share again.
        if (intent.hasExtra("share_from_outer") && intent.getBooleanExtra("share_from_outer", false)) {
            intent.removeExtra("share_from_outer");
            intent.setClass(this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The stored colleague JSON is read on an io thread, and with no observeOn the consumer runs
     * there too. An empty value is skipped; a parse error thrown in accept reaches the empty error
     * consumer, so bad data is dropped silently. On success a PlaceholderModel is posted.
     */
    private void compensateTeamParams() {
        Observable<String> obs = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(AppAdminChecker.getStoredJson("colleague_data_json"));
            }
        });
        obs.subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                if (!TextUtils.isEmpty(json)) {
                    AppAdminChecker.saveTeamParams(new JSONObject(json));
                    EventBus.post(new PlaceholderModel());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * @param intent
     * @Description: token 失效被踢出时，解析 intent 中的信息并跳转到登录页
     */
    private boolean handleBadTokenKickOut(Intent intent) {
        // Returns true only when the bad-token extra is set, and the callers then finish this
        // activity. Both paths end at LoginActivity with CLEAR_TOP, passing the error text under a
        // key that matches the login fragment chosen.
        if (intent.getBooleanExtra("bad_token_kick_out", false)) {
            Logger2.logDebugMessage("yzj-im", "homemain handleBadTokenKickOut, call stack（非crash）: " + Log.getStackTraceString(new Throwable("foo")));
            MelvenixApplication.mainHandler.removeCallbacksAndMessages(1);
            try {
                // Modules are told of the state change first; any failure there is caught so the
                // logout still goes ahead.
                UserWrapper user = new UserWrapper();
                user.setOpenId(Me.get().openId);
                user.setOid(Me.get().oId);
                user.setName(Me.get().name);
                user.setUserName(Me.get().userName);
                user.setEmail(Me.get().email);
                user.setState(153);
                ModuleManager.getInstance().notifyUserStateChange(user);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String token_bad_msg = intent.getStringExtra("bad_token_kick_out_error");
            // With user info wiped, all data is cleared and the phone login fragment shown;
            // otherwise the session is cleared, a logout request is sent with no callback, app
            // state and config are reset, and the XT login fragment is shown.
            if (intent.getBooleanExtra("bad_token_kick_out_is_user_info_wiped", false)) {
                ActivityIntentTools.clearAllDataAndRestart(this);
                Bundle b = new Bundle();
                b.putString("ErrorMsg_Phone", token_bad_msg);
                b.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtras(b);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                ActivityIntentTools.clearSessionOnLogout();
                NetManager.getInstance().enqueue(new LogoutRequest(null));
                UiHelper.clearAppState(this.getApplicationContext());
                ConfigResetter.reset(getApplicationContext());
                Bundle b = new Bundle();
                b.putString("ErrorMsg_Xt", token_bad_msg);
                b.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtras(b);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            return true;
        }
        return false;
    }

    /**
     * @Description: 锁屏和推送的处理放在同一逻辑里
     */
    private void handlerLockAndPush(Intent intent, Bundle savedInstanceState) {
        // With a gesture password enabled the intent is parked and the unlock screen shown; the
        // foreground-monitor callback then drops the parked intent and marks push data handled
        // whenever the app changes between background and foreground. Without a lock the push is
        // parsed at once.
        Logger2.d("im-lock", "GESTURE_LOCKED = " + AppConfig2.gestureLocked);
        if (UnlockGesturePasswordActivity.isGestureEnabled(this)) {
            storeNewIntent = intent;
            AppForegroundMonitor.getInstance().addCallback(new AppForegroundMonitor.AppStateCallback() {

                @Override
                public void onApplicationForeBackground(Activity activity) {
                    storeNewIntent = null;
                    isHasHandlerBundlerData = true;
                }

                @Override
                public void onApplicationBackground(Activity activity) {
                    storeNewIntent = null;
                    isHasHandlerBundlerData = true;
                }
            });
            AppConfig2.gestureLocked = true;
            // Reset to false so onResume parses the parked intent once AppConfig2.gestureLocked is
            // false again.
            isHasHandlerBundlerData = false;
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            if (intent == null) {
                intent = getIntent();
            }
            parsePushIntent(intent, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logDebugMessage("yzj-im", "HomeMain onNewIntent");
        // The exit extra finishes the activity, and the rest of this method is skipped for that
        // intent.
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        // A kicked-out session also finishes here, skipping the lock, push and tab handling below.
        if (handleBadTokenKickOut(intent)) {
            finish();
            return;
        }
        handlerLockAndPush(intent, null);

        // The tab jump runs only with local contacts and a built adapter: to the message tab when
        // the intent asks for it, otherwise to the workbench.
        if (Cache.hasLocalContacts() && menuAdapter != null) {
            int index = 0;
            if (intent.getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false)) {
                index = menuAdapter.indexOf(MenuType.MESSAGE);
            } else {
                index = menuAdapter.indexOf(MenuType.WORKBENCH);
            }

            if (index != menuAdapter.getCurrentIndex()) {
                menuAdapter.setCurrentIndex(index);
            }
            switchToTab(index);
        }
    }

    /**
     * 设置透明状态栏
     */
    private void statusBarUiVisibility() {
        // From Android 6 the layout-fullscreen flag is OR-ed into the current flags so the others
        // are kept, letting content draw under the transparent status bar; onResume calls this
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
    }

    /**
     * Sends the logged-in user's fields, job number and login account to every module, followed by
     * the current language.
     */
    private void notifyUserStateChangeForModule() {
        UserWrapper user = new UserWrapper();
        user.setOpenId(Me.get().openId);
        user.setOid(Me.get().oId);
        user.setName(Me.get().name);
        user.setUserName(Me.get().userName);
        user.setEmail(Me.get().email);
        user.setState(136);
        user.setPhotoUrl(Me.get().photoUrl);
        user.putExtInfo("jobNo", Me.get().jobNo);
        user.putExtInfo("loginAccount", AccountHelper.getLoginAccount());
        ModuleManager.getInstance().notifyUserStateChange(user);
        ModuleManager.getInstance().notifyLanguageChange(LanguageHelper.getLanguage());
    }

    private void registerModuleListeners() {
        // Every registered module gets this activity as both action handler and route executor;
        // null entries in the map are skipped.
        ArrayMap<String, ModuleBase> modules = ModuleManager.getInstance().getModules();
        ModuleBase module;
        for (int i = 0; i < modules.size(); i++) {
            module = modules.get(modules.keyAt(i));
            if (module != null) {
                module.setActionHandler(this);
                module.setRouteExecutor(this);
            }
        }
    }

    /**
     * Modules route through the host: the request goes on to the app's module router.
     */
    @Override
    public boolean execute(Context context, String action, Bundle params, RouteCallback routeCallback) {
        return new ModuleRouteExecutor().execute(context, action, params, routeCallback);
    }

    @Override
    public void selectTab(int page) {
        // Out-of-range pages and calls after destruction are ignored; the adapter index is set
        // only when it differs, but the fragment switch always runs.
        if (page < 0 || page >= menuAdapter.getItemCount() || mDestroyed) {
            return;
        }
        if (page != menuAdapter.getCurrentIndex()) {
            if (menuAdapter != null) {
                menuAdapter.setCurrentIndex(page);
            }
        }
        switchToTab(page);
    }

    @Override
    public void changeFocus() {
        // Hides every dialog held by GloabDialogHelp.
        GloabDialogHelp.getInstance().hideAllDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        statusBarUiVisibility();
        // The RangeHolder, the event type onUnreadChanged takes to refresh tab badges, is posted
        // 400 ms after resume.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                EventBus.post(new RangeHolder());
            }
        }, 400);
        // Registers push on every resume, without the isPushEnabled check onCreate uses.
        PushRegistrar.registerPush(this);
        UsageTracker.reportPushArrived();

        CastManager.getInstance().resumeNotificationIfMirroring();
        navigationController.onResume();
        ElbsLocationManager.startLocate();

        Logger2.d("im-lock" , "isHasHandlerBundlerData = "+isHasHandlerBundlerData+", GESTURE_LOCKED = " + AppConfig2.gestureLocked);
        // Pending push data is parsed only when not yet handled and the gesture lock is off; the
        // parked intent wins over getIntent and is cleared afterwards. parsePushIntent sets
        // isHasHandlerBundlerData, so later resumes skip this block.
        if (!isHasHandlerBundlerData && !AppConfig2.gestureLocked) {
            Intent intent = storeNewIntent;
            if (intent == null) {
                intent = getIntent();
            }
            parsePushIntent(intent, null);
            storeNewIntent = null;
        }
    }

    @Override
    protected void onDestroy() {
        // GetUnreadService is released before super.onDestroy and the rest after it; instance is
        // cleared only when it still points at this activity, so a newer home activity's reference
        // survives.
        GetUnreadService.release(getApplicationContext());
        super.onDestroy();
        mDestroyed = true;
        if (instance == this) {
            instance = null;
        }
        com.melvenix.android.util.EventBus.getDefault().unregister(this);
        AppConfig2.foregroundFlag = 0;
        // Unregister failures, such as when onCreate returned before registering, are swallowed.
        try {
            unregisterReceiver(lockScreenReceiver);
            unregisterReceiver(keyboardEventReceiver);
        } catch (Exception e) {
            //ignore
        }

        AppSyncUtil.stopSync();
        HomeObserverRegistry.unregister(this);
        UpdateManager.getInstance().setListener(null);
        ChatSyncManager.getInstance(this).releaseResources();
        navigationController.onDestroy();
        homeMainHelper.onDestroy();
        ElbsLocationManager.getInstance().onRelease();
    }

    @Override
    public void finish() {
        // Every finish, including those from finishSelf and the kick-out paths, plays the zoom
        // transition.
        super.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void initView() {
        // The tab bar starts with an empty list and tabs appear only when menuObserver fills it;
        // the view model is obtained and observed last, and observeMenuItems also starts the first
        // load.
        tabDivider = findViewById(R.id.tab_divider);
        footerGridMenu = findViewById(R.id.footer_grid_menu);
        menuItems = new ArrayList<>();
        menuAdapter = new TabMenuAdapter(this, menuItems);
        footerGridMenu.setAdapter(menuAdapter);
        menuAdapter.setTabSelectListener(new TabMenuAdapter.TabSelectListener() {
            @Override
            public void onTabClick(int index) {
                // Clicks after destruction are dropped; otherwise a hidden footer is restored, the
                // index set, a workbench tap tracked and the tab switched.
                if (mDestroyed) {
                    return;
                }

                refreshFooterVisibility();
                if (index != menuAdapter.getCurrentIndex()) {
                    if (menuAdapter != null) {
                        menuAdapter.setCurrentIndex(index);
                    }
                }
                TabMenuItem menuItem = menuItems.get(index);
                if (menuItem.menuType == MenuType.WORKBENCH) {
                    TrackUtils.track("FirstPage");
                }
                switchToTab(index);
            }

            @Override
            public void onTabDoubleClick(int index) {
                // A double tap on the current tab goes to the message fragment's double-click hook
                // or reloads a FellowReloadable fragment, and otherwise acts as a single tap; on
                // any other tab it is a single tap.
                refreshFooterVisibility();
                Fragment tagFragment = getFragment(currentFragmentTag);
                Fragment messageFragment = getFragment(MenuType.MESSAGE.getStaticKey());
                if (index == menuAdapter.getCurrentIndex()) {
                    if (tagFragment != null && tagFragment == messageFragment) {
                        if (tagFragment instanceof ShowEventListener) {
                            ((ShowEventListener) tagFragment).onShowDoubleClick(HomeMainFragmentActivity.this);
                        }
                    } else if (tagFragment instanceof FellowReloadable) {
                        ((FellowReloadable) tagFragment).refreshData();
                    } else {
                        onTabClick(index);
                    }
                } else {
                    onTabClick(index);
                }
            }

            @Override
            public void onTabLongPress(int index) {
                refreshFooterVisibility();
            }
        });

        menuViewModel = ViewModelProviders.of(this).get(HomeMenuViewModel.class);
        observeMenuItems();
    }

    @Override
    protected void onPause() {
        // A hidden footer is restored on each pause.
        super.onPause();
        refreshFooterVisibility();
    }

    private void refreshFooterVisibility() {
        // Acts only when the footer is GONE: ActivityUtils is told the footer is restored, then
        // its visibility is set again from a package-name check.
        if (footerGridMenu != null && footerGridMenu.getVisibility() == View.GONE) {
            ActivityUtils.onFooterRestored(HomeMainFragmentActivity.this);
            if (footerGridMenu != null) {
                if (getPackageName().equals("")) {
                    footerGridMenu.setVisibility(View.GONE);
                } else {
                    footerGridMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Appends only items with visible set, in input order; menuObserver clears menuItems before
     * calling this.
     */
    private void addVisibleItems(List<TabMenuItem> items) {
        for (TabMenuItem item : items) {
            if (item.visible) {
                menuItems.add(item);
            }
        }
    }

    /**
     * Rebuilds the tab bar on each menu update: null-type items are removed from the incoming
     * list, preloadable custom tabs and the workbench get fragments added hidden under their keys
     * so later switches find them, and the previous or requested tab is selected again.
     */
    private Observer<List<TabMenuItem>> menuObserver = new Observer<List<TabMenuItem>>() {
        @Override
        public void onChanged(List<TabMenuItem> items) {
            onMenuItemsChanged(items);
        }

        public void onMenuItemsChanged(List<TabMenuItem> items) {
            // Updates arriving before initView, or with a null list, are ignored.
            if (menuAdapter == null || items == null) {
                return;
            }
            menuItems.clear();

            // enabled becomes false if any item is a ME tab, or on the package-name check, and the
            // drawer lock and desktop-login controller both receive that value.
            boolean enabled = true;
            // index counts every incoming item, removed ones included, so a preloaded custom
            // fragment gets its position in the incoming list, which can differ from its place
            // among visible tabs.
            int index = -1;
            Iterator<TabMenuItem> it = items.iterator();
            while (it.hasNext()) {
                index++;
                TabMenuItem item = it.next();

                if (item.menuType == MenuType.ME) {
                    enabled = false;
                }
                if (getPackageName().equals("")) {
                    enabled = false;
                }
                if (item.menuType == null) {
                    // Removing through the iterator edits the incoming list itself; the later type
                    // checks on this item fail on its null type, and addVisibleItems never sees
                    // it, so menuItems holds no null-type item.
                    it.remove();
                }

                if (item.menuType == MenuType.CUSTOM && item.isPreload()) {
                    CustomLightAppFragment fragment = CustomLightAppFragment.newInstance(item.getAppId(), index);
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                if (item.menuType == MenuType.WORKBENCH) {
                    ModuleBase workbenchModule = ModuleManager.getInstance().getModule(MenuType.WORKBENCH.getStaticKey());
                    // A workbench fragment is created and added hidden on every menu update that
                    // includes a workbench item.
                    Fragment fragment = workbenchModule.createFragment();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
            }
            navigationController.setDrawerLockEnabled(enabled);
            homeMainHelper.setEnable(enabled);
            addVisibleItems(items);

            // One grid column per visible tab: five visible tabs, for example, give a span count
            // of 5 in a single row.
            footerGridMenu.setLayoutManager(new GridLayoutManager(HomeMainFragmentActivity.this, menuItems.size()));
            footerGridMenu.setItemAnimator(null);
            menuAdapter.selectedIndex = -1;
            menuAdapter.lastIndex = -1;
            menuAdapter.notifyDataSetChanged();
            // Badges are recomputed with no range, since positions from the old menu no longer
            // apply.
            updateUnreadBadges(null);

            int prevMenuIndex;
            Intent intent = getIntent();
            // The target is the message tab when the launch intent asks for it, otherwise the
            // adapter's current index.
            if (intent.getBooleanExtra(
                    "intent_homeMain_goto_newsMsgfragment", false)) {
                prevMenuIndex = menuAdapter.indexOf(MenuType.MESSAGE);
            } else {
                prevMenuIndex = menuAdapter.getCurrentIndex();
            }

            // A restored index above zero overrides both and is consumed: a restored 3 selects tab
            // 3 once, while a restored 0 is ignored.
            if (pendingTabIndex > 0) {
                prevMenuIndex = pendingTabIndex;
                pendingTabIndex = 0;
            }
            menuAdapter.setCurrentIndex(prevMenuIndex);
            switchToTab(prevMenuIndex);
            if (getPackageName().equals("")) {
                footerGridMenu.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Observed with this activity as lifecycle owner, so updates stop once it is destroyed;
     * loadMenu then asks for the first menu.
     */
    private void observeMenuItems() {
        menuViewModel.getMenuLiveData().observe(this, menuObserver);
        menuViewModel.loadMenu();
    }

    /**
     * Stores the flag under isNeedHideForTab. A fragment without arguments gets a new bundle, and
     * since setArguments can throw once the fragment is added and its state saved, that failure is
     * only logged; existing arguments are changed in place, which works at any time.
     */
    private void setHideForTab(Fragment fragment, boolean hidden) {
        if (fragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNeedHideForTab", hidden);
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
                Logger2.e(e.getMessage());
            }
        } else {
            fragment.getArguments().putBoolean("isNeedHideForTab", hidden);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The marker and current tab index are read back by parsePushIntent and
        // onRestoreInstanceState.
        outState.putBoolean("onSaveInstanceStateCalled", true);
        if (menuAdapter != null) {
            outState.putInt("CurrentIndex", menuAdapter.getCurrentIndex());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment shown now, if it is still alive, then to both controllers.
        if (null != selectedFragment) {
            Fragment showFragment = selectedFragment.get();
            if (null != showFragment) {
                showFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        navigationController.onActivityResult(requestCode, resultCode, data);
        homeMainHelper.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Tab to select on the next menu rebuild; only values above zero are used, and the rebuild
     * resets it to 0.
     */
    private int pendingTabIndex = 0;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives 1.
        pendingTabIndex = savedInstanceState.getInt("CurrentIndex", 1);
    }

    @Override
    public void markReadFromNotify(final String groupId) {
        // On a successful response the group's cached messages are marked read and a RangeHolder
        // is posted so badges refresh; otherwise the server error is shown as a toast.
        MarkGroupReadRequest groupRead = new MarkGroupReadRequest();
        groupRead.setGroupId(groupId);
        EcliteRequestSender.send(groupRead, new MarkGroupReadResponse(),
                new ResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    void handleResult(InviteResult result) {
                        if (result.isOk()) {
                            MsgCacheItem.markAllAsRead(groupId);
                            EventBus.post(new RangeHolder());
                        } else {
                            SafeToast.showShortToast(MelvenixApplication.getContext(), result.getError());
                        }
                    }
                });
    }

    /**
     * Finds the first custom tab with the email light-app key, makes it current and swaps
     * fragments directly instead of through switchToTab, so the suppressed-tab-bar check and the
     * tab analytics there are skipped; nothing happens when no such tab is visible.
     */
    @Override
    public void changeEmailTab() {
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        int emailTabIndex = 0;
        TabMenuItem menuItem = null;
        for (int i = 0; i < menuItems.size(); i++) {
            TabMenuItem item = menuItems.get(i);
            // menuType is not null-checked here, relying on menuObserver having removed null-type
            // items before menuItems is filled.
            if (item.menuType.equals(MenuType.CUSTOM) && "oppo-email".equals(item.getKey())) {
                if (menuAdapter != null) {
                    menuAdapter.setCurrentIndex(i);
                }
                emailTabIndex = i;
                menuItem = item;
                break;
            }
        }
        if (menuItem != null) {
            Fragment oldFragment = getFragment(currentFragmentTag);
            Fragment newFragment = getFragment(menuItem.getKey());
            // If no fragment is found under the tab's key, a new light-app fragment is made with
            // the tab's index.
            if (newFragment == null) {
                Logger2.d("newFragment == null = " + emailTabIndex);
                newFragment = CustomLightAppFragment.newInstance(menuItem.getAppId(), emailTabIndex);
            }

            changeFragment(R.id.homemain_content_fg_layout, oldFragment, newFragment, menuItem.getKey());
            setSelectedFragment(newFragment);
            currentFragmentTag = menuItem.getKey();
            AnalyticsTracker.onEvent("Chat-application", "chat-email_click");
        }
    }

    /**
     * The replaced fragment is found by currentFragmentTag and the target by the item's key, and a
     * missing target is created by menu type. An empty list, an out-of-range position or a
     * suppressed tab bar returns with nothing changed.
     */
    private void switchToTab(int position) {
        if (menuItems == null || menuItems.isEmpty() || position < 0 || position >= menuItems.size()) {
            return;
        }
        if (ActivityUtils.isTabBarSuppressed(this)) {
            return;
        }
        TabMenuItem menuItem = menuItems.get(position);
        Fragment oldFragment = getFragment(currentFragmentTag);
        Fragment newFragment = getFragment(menuItem.getKey());

        // Re-selecting the shown tab calls its onShowRepeat hook; changeFragment below still runs
        // with that fragment as both old and new.
        if (oldFragment != null && oldFragment == newFragment) {
            if (oldFragment instanceof ShowEventListener) {
                ((ShowEventListener) oldFragment).onShowRepeat(this);
            }
            setSelectedFragment(oldFragment);
        } else {
            switch (menuItem.menuType) {
                case MESSAGE:
                    if (newFragment == null) {
                        ModuleBase messageModule = ModuleManager.getInstance().getModule(MenuType.MESSAGE.getStaticKey());
                        newFragment = messageModule.createFragment();
                    }
                    // The message fragment's hide flag is true when a contacts tab exists.
                    setHideForTab(newFragment, isHasContactTab());
                    AnalyticsTracker.onEvent("tab", "messages_click");
                    break;

                case CONTACTS:
                    if (newFragment == null) {
                        ModuleBase contactModule = ModuleManager.getInstance().getModule(MenuType.CONTACTS.getStaticKey());
                        newFragment = contactModule.createFragment();
                    }
                    TrackUtils.track("kpi_contact");
                    AnalyticsTracker.onEvent("Contact", "contact_click");
                    break;

                case WORKBENCH:
                    if (newFragment == null) {
                        // A workbench fragment missing under the item key is looked up in the
                        // fragment manager by the static key before a new one is created.
                        newFragment = getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getStaticKey());
                        if (newFragment == null) {
                            ModuleBase workbenchModule = ModuleManager.getInstance().getModule(MenuType.WORKBENCH.getStaticKey());
                            newFragment = workbenchModule.createFragment();
                        }
                    }
                    // The workbench hide flag is true when an application tab exists.
                    setHideForTab(newFragment, hasApplicationTab());
                    AnalyticsTracker.onEvent("tab", "work_click");
                    break;

                case APPLICATION:
                    if (newFragment == null) {
                        ModuleBase applicationModule = ModuleManager.getInstance().getModule(MenuType.APPLICATION.getStaticKey());
                        newFragment = applicationModule.createFragment();
                    }
                    break;

                case FEED:
                    if (newFragment == null) {
                        ModuleBase feedModule = ModuleManager.getInstance().getModule(MenuType.FEED.getStaticKey());
                        newFragment = feedModule.createFragment();
                        // The feed is a light-app tab: the menu item names its app.
                        newFragment.setArguments(CustomLightAppFragment.newInstance(menuItem.getAppId(), position).getArguments());
                    }
                    break;

                case ME:
                    if (newFragment == null) {
                        ModuleBase meModule = ModuleManager.getInstance().getModule(MenuType.ME.getStaticKey());
                        newFragment = meModule.createFragment();
                    }
                    break;

                // These types all open as light apps by app id; tab analytics for the email and
                // schedule keys are logged only when a new fragment is created.
                case CUSTOM:
                case WORKFLOW:
                case SCHEDULE:
                case KNOWLEDGE:
                case ECOSYSTEM:
                case CLOUDDISK:
                    if (newFragment == null) {
                        newFragment = CustomLightAppFragment.newInstance(menuItem.getAppId(), position);
                        if ("oppo-email".equals(menuItem.getKey())) {
                            AnalyticsTracker.onEvent("tab", "mail_click");
                        } else if ("oppo-schedule".equals(menuItem.getKey())) {
                            AnalyticsTracker.onEvent("tab", "calendar_click");
                        }
                    }
                    break;
                case MODULE: {
                    if (newFragment == null) {
                        // Generic module tabs use the item's own key as module key, not a static
                        // key.
                        ModuleBase module = ModuleManager.getInstance().getModule(menuItem.getKey());
                        newFragment = module.createFragment();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Every path ends here, recording the new fragment as selected and its key as current,
        // which the next switch uses to find the fragment it replaces.
        changeFragment(R.id.homemain_content_fg_layout, oldFragment, newFragment, menuItem.getKey());
        setSelectedFragment(newFragment);
        currentFragmentTag = menuItem.getKey();
    }

    @com.squareup.otto.Subscribe
    public void onUnreadChanged(final RangeHolder rangeHolder) {
        // Badge updates move onto the UI thread, whatever thread posted the event.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateUnreadBadges(rangeHolder);
            }
        });
    }

    private XTMessageDataHelper getMessageDataHelper() {
        // Created once, on first use, and reused afterwards.
        if (messageDataHelper == null) {
            messageDataHelper = new XTMessageDataHelper(this);
        }
        return messageDataHelper;
    }

    private void updateUnreadBadges(RangeHolder range) {
        if (menuAdapter == null) {
            return;
        }

        // The message badge shows the store's unread count; at zero or below the stored unread is
        // reset and the badge set to 0. When a feed tab exists, its badge comes from the
        // colleague_unread_count pref.
        int unReadCount = getMessageDataHelper().getUnreadCount();
        Logger2.w("footer_menu_message unReadCount = " + unReadCount);
        if (unReadCount > 0) {
            menuAdapter.setBadgeCount(menuAdapter.indexOf(MenuType.MESSAGE), unReadCount);
        } else {
            AccountHelper.resetUnreadMessages();
            menuAdapter.setBadgeCount(menuAdapter.indexOf(MenuType.MESSAGE), 0L);
        }

        if (menuAdapter.hasMenu(MenuType.FEED)) {
            menuAdapter.setBadgeCount(menuAdapter.indexOf(MenuType.FEED), AppAdminChecker.getIntFromPrefs("colleague_unread_count"));
        }

        if (range != null && range.start != -1 && range.end != -1) {
            menuAdapter.setBadgeCount(range.start, range.end);
        }

        if (menuAdapter.hasUnreadBadge()) {
            menuAdapter.setBadgeCount(0, 0L);
        }
    }

    @Override
    public void showWorkBenchUnRead(boolean flag) {
        if (menuAdapter == null) {
            return;
        }
    }

    /**
     * Only the first press of back is intercepted, with repeats and key-up passed on. The order
     * is: close an open drawer, let the application fragment go back, let the selected fragment
     * consume it through onBackPressed, else move the task to the back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (navigationController.isOpened()) {
                navigationController.closeDrawer();
                return true;
            }
            if (currentFragmentTag.equals(MenuType.APPLICATION.getStaticKey()) && getFragment(currentFragmentTag) instanceof XTApplicationFragment) {
                XTApplicationFragment fragment = (XTApplicationFragment) getFragment(currentFragmentTag);
                if (fragment != null) {
                    fragment.goBack();
                }
                return true;
            } else if (selectedFragment != null && selectedFragment.get() != null && selectedFragment.get() instanceof ShowEventListener) {
                if (((ShowEventListener) selectedFragment.get()).onBackPressed()) {
                    return true;
                }
            }
            moveTaskToBack();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean moveTaskToBack() {
        // Passing true moves the task back even when this activity is not the task's root.
        return moveTaskToBack(true);
    }

    public static void finishSelf() {
        // Closes the live home activity from anywhere; clearing instance here leaves nothing for
        // onDestroy to clear.
        if (instance != null) {
            Logger2.i("finish", "mHomeMainFragmentActivity要关闭");
            instance.finish();
            instance = null;
        } else {
            Logger2.i("finish", "mHomeMainFragmentActivity是空的");
        }
    }

    public void checkNewVersion() {
        // While a guide highlight is showing the check is deferred: on dismiss the home dialogs
        // are shown, then the notification prompt if notifications are off, and the check runs
        // again. Google-channel builds never check; otherwise a package-name test picks
        // UpdateManager on the beta channel or UpdateChecker.
        if (com.qw.curtain.lib.GuideHighlighter.isShowing()) {
            com.qw.curtain.lib.GuideHighlighter.setOnDismissListener(new com.qw.curtain.lib.GuideHighlighter.OnDismissListener() {
                @Override
                public void onDismiss() {
                    HomeMainDialogs.show(HomeMainFragmentActivity.this, false);
                    if (!NotificationManagerCompat.from(HomeMainFragmentActivity.this).areNotificationsEnabled()) {
                        showEnableNotificationDialog();
                    }
                    HomeMainFragmentActivity.this.checkNewVersion();
                }
            });
            return;
        }
        if (ChannelUtil.isGoogleChannel()) {
            return;
        }

        if (!getPackageName().equals("") && !getPackageName().equals("") && !getPackageName().equals("")) {
            UpdateManager updater = UpdateManager.getInstance();
            updater.setChannel("beta");
            updater.setListener(null);
            updater.checkUpdate(this, true, 1);
        } else {
            new UpdateChecker(this).checkUpdate(false, true);
        }
    }

    private void handleDataIntent(Intent intent) {
        // The update check runs only when no link is handled: for a null intent, missing data or a
        // URI with no host. A scheme taken by handleActivityScheme and a URI whose host is start
        // both return with no check, and any other URI goes to handleSchemeWithCallback.
        if (intent == null) {
            checkNewVersion();
            return;
        }
        if (AppSchemeHandler.handleActivityScheme(this)) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            checkNewVersion();
            return;
        }

        String uriString = uri.getHost();
        if (uriString == null) {
            checkNewVersion();
            return;
        }
        if (uriString.equals("start")) {
            return;
        }

        AppSchemeHandler.handleSchemeWithCallback(this, uri.toString(), null);
    }

    private void remoteGetPublicAccountList() {
        // Public accounts reload at most every 4 hours (4 * 60 * 60 * 1000 = 14,400,000 ms); the
        // time is stored only on success, so a failed load is retried on the next onCreate.
        if (System.currentTimeMillis() - PrefsManager.getPersonPrefs().getLong(
                "public_account_refresh_time") >= 4 * 60 * 60 * 1000) {
            PublicAccountListLoader.load(new PublicAccountListLoader.LoadCallback() {
                @Override
                public void onSuccess(boolean hasNew) {
                    PrefsManager.getPersonPrefs().putLong("public_account_refresh_time", System.currentTimeMillis());
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
    }

    private void checkAgreementUpdate() {
        // Runs only when the agreement is not recorded as accepted for today's date. The response
        // is delayed by 1 s; a user who has not agreed is sent to AgreementActivity, while an
        // agreed user has today's date stored so later launches that day skip the request.
        if (!AppAdminChecker.isAgreementAccepted(DateUtils.getCurrentDate())) {
            NetManager.getInstance().rxRequest(new GetUserProtocolRequest()).delay(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Response<GetUserProtocolRequest.ProtocolResult>>() {
                @Override
                public void accept(Response<GetUserProtocolRequest.ProtocolResult> response) throws Exception {
                    if (response.isSuccess() && response.getResult() != null) {
                        UserProtocolInfo info = response.getResult().protocolInfo;
                        if (!info.isAgree) {
                            Intent intent = new Intent(HomeMainFragmentActivity.this, AgreementActivity.class);
                            intent.putExtra("userProtocolInfo", info);
                            startActivity(intent);
                            overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                        } else {
                            AppAdminChecker.setAgreementAccepted(DateUtils.getCurrentDate());
                        }
                    }
                }
            });
        }
    }

    @Override
    public List<CommonAdList> getCommonAds() {
        return commonAds;
    }

    private void parsePushIntent(Intent intent, Bundle savedInstanceState) {
        // The handled flag is set before any return, so onResume will not parse this intent again
        // even when it carries no push. The message comes from the serialized extra, else from its
        // JSON-string form; with neither, nothing more happens.
        Logger2.d("im-lock", "parsePushIntent");
        isHasHandlerBundlerData = true;
        boolean isRestore = savedInstanceState != null && savedInstanceState.getBoolean("onSaveInstanceStateCalled", false);
        if (isRestore) {
            Logger2.logDebugMessage("yzj-im", "HomeMain parsePushIntent, return because isRestore = true");
            return;
        }
        PushMessage msg = (PushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
        if (msg == null) {
            String msgStr = intent.getStringExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR");
            if (!TextUtils.isEmpty(msgStr)) {
                msg = PushMessage.fromJSON(msgStr);
            }
        }
        if (msg == null) {
            return;
        }

        // The first tab, index 0, is selected before the push handler opens the message's target.
        int msgOnTab = 0;
        selectTab(msgOnTab);
        Logger2.logDebugMessage("yzj-im", "HomeMain parsePushIntent, do jump to target");
        PushMessageHandler.handlePush(this, msg);
    }

    private void registerScreenReceivers() {
        // One receiver object takes screen on, user present, screen off and the
        // notification-cancel broadcast, and onDestroy unregisters it once.
        IntentFilter filter1 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_USER_PRESENT);
        IntentFilter filter3 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter filter4 = new IntentFilter("com.melvenix.client.notify.cancel.broadcast");
        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, filter1);
        registerReceiver(lockScreenReceiver, filter2);
        registerReceiver(lockScreenReceiver, filter3);
        registerReceiver(lockScreenReceiver, filter4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to CalendarPermissionModel, whatever the request code.
        CalendarPermissionModel.getInstance().onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    private void checkGesturePasswordCreate() {
        // The lost-lock flag is cleared right after the create screen opens, so it is offered only
        // once per flag.
        if (AppPrefs.isLostLock()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "HomeMain");
            ActivityIntentTools.gotoActivity(this, CreateGesturePasswordActivity.class, bundle);
            AppPrefs.setLostLock(false);
        }
    }

    private void enableXiaoYunZhuLi() {
        // The request is sent only while the admin switch is on and the single-chat setting is not
        // yet true; success stores true so later launches skip it, while a failure is ignored and
        // retried on the next launch.
        if (AppAdminChecker.isXiaoYunZhuLiEnabled() && !EmpSettings.getInstance().getBoolean("XiaoYunZhuLi_single_chat_enabled", false)) {
            NetManager.getInstance().execute(true, new EnableXiaoYunZhuLiRequest(new Response.ResponseCallback<String>() {
                @Override
                protected void onFail(NetworkException exception) {
                }

                @Override
                protected void onSuccess(String result) {
                    EmpSettings.getInstance().putBoolean("", "XiaoYunZhuLi_single_chat_enabled", true);
                }
            }));
        }
    }

    @Override
    public TabMenuItem getMenuTypeInfo(int index) {
        // Returns null for an empty list or an index at or past the end.
        if (menuItems == null || menuItems.isEmpty()) {
            return null;
        }
        if (index >= menuItems.size()) {
            return null;
        }

        return menuItems.get(index);
    }

    @Override
    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    @Override
    public String getScreenName() {
        // Returns an empty string when the shown fragment does not implement ScreenNameProvider.
        Fragment fragment = getFragment(currentFragmentTag);
        if (fragment instanceof ScreenNameProvider) {
            return ((ScreenNameProvider) fragment).getScreenName();
        }
        return "";
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }

    @com.squareup.otto.Subscribe
    public void saveDisplayPhone(DisplayPhoneEvent event) {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    private class KeyboardEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the footer tab bar on the keyboard broadcast registered in onCreate, subject
            // to a package-name check.
            if (intent.getAction().equals("action_receive_js_keyboard_event") && getPackageName().equals("")) {
                footerGridMenu.setVisibility(View.GONE);
            }
        }
    }

}
