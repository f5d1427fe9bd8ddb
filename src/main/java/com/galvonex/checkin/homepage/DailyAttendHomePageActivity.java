/*
 * Runs the daily check-in home screen. It builds a DailyAttendPresenter and passes itself as the
 * view callback, so the presenter drives the map controller, the record list controller, the
 * check-in button state controller and the rescue-tips controller through the methods below.
 * Lifecycle calls are forwarded to the map controller and the presenter, and EventBus subscribers
 * route face, sign, rescue and network events into the presenter. Setup order matters: the
 * presenter must exist before initData and initView use it, and views must be found before the
 * button, the insets listener and the subscribers touch them. A main-thread handler can hold auto
 * refresh paused for sixty seconds.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils.DisplayUtils;
import com.dornemex.eas.eclite.message.openserver.OpenServiceInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.AppDetailPresenter;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.nineoldandroids.view.ViewHelper;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.checkin.activity.DAttendSettingActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.event.FaceEnrollEvent;
import com.galvonex.checkin.event.FlagEvent;
import com.galvonex.checkin.event.SignDataEvent;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.homepage.control.CheckInStateCtrl;
import com.galvonex.checkin.homepage.control.MapController;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.DailyAttendRecordCtrl;
import com.galvonex.checkin.homepage.control.RescueTipsCtrl;
import com.galvonex.checkin.homepage.model.DailyAttendModel;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.galvonex.checkin.widget.DragDownView;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.EmptyViewUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;
import com.galvonex.web.ui.WebLauncher;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日常考勤首页（上下班打卡）
 */
public class DailyAttendHomePageActivity extends SwipeBackActivity
        implements DailyAttendView.DailyAttendViewCallback {

    /**
     * Stays null when the user is not logged in, because onCreate returns before constructing it.
     */
    private DailyAttendPresenter presenter;
    private TextView weekText;
    private TextView timeText;
    /**
     * Bound to the main looper and shared by pauseAutoRefresh and onDestroy. Both clear every
     * pending message on it, not only resetPausedTask.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DailyAttendAMapCtrl mapCtrl;
    private PersonDetail currentPerson;
    private OpenServiceInfo serviceConfig;
    private DailyAttendRecordCtrl recordCtrl;
    private CheckInStateCtrl checkInStateCtrl;
    private RelativeLayout checkInButton;
    private PtrV9TopLoadingFrameLayout refreshLayout;
    private View faceTipView;
    private RelativeLayout mapLayout;
    private RelativeLayout mapContainer;

    /**
     * Computed once in initData from the launching intent and handed to the presenter's first
     * locate.
     */
    private boolean autoSignIn;
    private RecyclerView recordList;
    private View totalMapView;
    private View signTotalTimeView;
    private View secondView;
    private RescueTipsCtrl rescueTipsCtrl;


    /**
     * Set by pauseAutoRefresh and cleared either by resetPausedTask sixty seconds later or in
     * onDestroy. Outside code reads it through isAutoRefreshPaused.
     */
    private boolean paused;

    Runnable resetPausedTask = new Runnable() {
        @Override
        public void run() {
            paused = false;
        }
    };

    /**
     * Removing all callbacks first cancels any earlier reset, so repeated calls restart the
     * window. For example, a call at 0 s and another at 30 s keep the flag set until 90 s, not 60
     * s.
     */
    public void pauseAutoRefresh() {
        paused = true;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(resetPausedTask, 60000);
    }

    public boolean isAutoRefreshPaused() {
        return paused;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_home_page);
        // Transparent status bar with dark icons over the custom title background. The insets
        // listener below then pushes views below the status bar.
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(Color.TRANSPARENT);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);
        /**
         * 取消 上下班打卡 通知栏
         */
        DAttendRemindReceiver.cancelRemindNotification();
        // When not logged in, onCreate stops here. presenter, mapCtrl and the other controllers
        // stay null and EventBus is not registered, which is why onResume, onPause,
        // onSaveInstanceState and onDestroy null-check them.
        if (!PortalHelper.isLoggedIn()) {
            ToastHelper.showToastRes(this, R.string.mobile_checkin_login);
            ActivityIntentTools.openLoginWithExtras(this);
            return;
        }

        // Created before initData, initView and initRecordList, which all read the presenter.
        // initRescueTips, called from initView, would otherwise receive null.
        presenter = new DailyAttendPresenter(this, this);

        initActionBar(this);

        initData();

        // initView must run before initCheckInButton, because it is where checkInButton is looked
        // up.
        initView();

        initRecordList();

        initMap();

        initCheckInButton();

        // The presenter is started only after every controller it calls back into has been
        // created.
        presenter.onCreate();
        presenter.clearSignList();

        // The callback result decides the right title button. When fConfig is false,
        // setKefuButtonListener(null) returns at once and the settings button set in initTitleBar
        // stays. Otherwise the person and config are kept for kefuClickListener, which then
        // replaces the settings listener.
        AppDetailPresenter.fetchAppDetail(this, "900001", "1", new AppDetailPresenter.DetailCallback() {
            @Override
            public void onResult(PersonDetail person, OpenServiceInfo config) {
                if (!config.fConfig) {
                    setKefuButtonListener(null);
                    return;
                }
                currentPerson = person;
                serviceConfig = config;
                setKefuButtonListener(kefuClickListener);
            }
        });
        // Run after initView, because the insets listener writes to totalMapView, secondView and
        // signTotalTimeView. EventBus registers last, so handlers that call the presenter
        // unguarded only ever run once it exists.
        initWindowInsets();
        EventBus.getDefault().register(this);
    }

    //兼容全面屏
    private void initWindowInsets() {
        // Every view takes the system top inset as its top margin, and two add fixed offsets. For
        // example, with a 24 px inset at density 2, secondView gets 24 + 332 = 356 px and
        // signTotalTimeView gets 24 + 480 = 504 px.
        ViewCompat.setOnApplyWindowInsetsListener(mTitleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ((RelativeLayout.LayoutParams) mTitleBar.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop();
                ((RelativeLayout.LayoutParams) totalMapView.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop();
                ((RelativeLayout.LayoutParams) secondView.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop() + DensityUtils.dip2px(MelvenixApplication.getContext(), 166);
                ((RelativeLayout.LayoutParams) signTotalTimeView.getLayoutParams()).topMargin =
                        insets.getSystemWindowInsetTop() + DensityUtils.dip2px(MelvenixApplication.getContext(), 240);
                // Insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * autoSignIn becomes true if any one of three sources asks for it: the "autosign" extra, the
     * shortcut action, or a deep link that isAutoSignIntent accepts. A null intent leaves it
     * false.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.autoSignIn = intent.getBooleanExtra("autosign", false)
                    || TextUtils.equals("android.intent.action.fromShortCut", intent.getAction())
                    || isAutoSignIntent(intent);
        }
        Logger2.info("DailyCheckIn", "签到数据 AutoSign:" + this.autoSignIn);
        // The first locate is told up front whether it should sign automatically.
        presenter.startFirstLocate(autoSignIn);
    }

    /**
     * Only a "cloudhub" scheme qualifies. Its data URI must carry the type query parameter equal
     * to "auto", and the match ignores case, so "AUTO" also passes. A missing URI or parameter
     * returns false.
     */
    private boolean isAutoSignIntent(Intent intent) {
        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme) && "cloudhub".equals(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getQueryParameter(AppSchemeHandler.typeParam);
                if (!TextUtils.isEmpty(type)) {
                    // 自动签到
                    if ("auto".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin_homepage);
        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnText(R.string.mobile_setting);
        mTitleBar.setRightBtnTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        if (AppPrefs.isSignRightBtnNew()) {
            mTitleBar.setRightBtnNew(true);
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninSetup();
                AppPrefs.setSignRightBtnNew(false);
                mTitleBar.setRightBtnNew(false);
                // The presenter's face enrollment data is handed to settings.
                DAttendSettingActivity.launch(DailyAttendHomePageActivity.this, false, false, presenter.getFaceEnrollWrapper());
            }
        });
    }

    public void setKefuButtonListener(View.OnClickListener listener) {
        // A null listener leaves the current icon and click handler untouched.
        if (null == listener) return;
        mTitleBar.setRightBtnIcon(R.drawable.kefu_android_black);
        mTitleBar.setTopRightClickListener(listener);
    }

    /**
     * Resolves the right-button tap in a fixed order. When fUseService is 2, eventData is opened
     * as an in-app scheme or as a web URL. Otherwise, with no person it opens the general service
     * page. With a person it subscribes if needed, then opens a user chat when manager is 1 and a
     * config exists, or else a service chat carrying eventData (null when there is no config).
     */
    private View.OnClickListener kefuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (serviceConfig != null &&
                    serviceConfig.fUseService == 2) {
                if (AppSchemeHandler.isCloudhubScheme(serviceConfig.eventData)) {
                    AppSchemeHandler.handleSchemeWithCallback(DailyAttendHomePageActivity.this, serviceConfig.eventData, null);
                } else {
                    WebLauncher.openUrl(DailyAttendHomePageActivity.this, serviceConfig.eventData);
                }
                return;
            }
            if (currentPerson == null) {
                WebLauncher.openMyService(DailyAttendHomePageActivity.this);
                return;
            }
            if (!currentPerson.isPubAccSubscribed()) {
                AppOpenHelper.subscribePubAcc(DailyAttendHomePageActivity.this, currentPerson);
            }
            if (currentPerson.manager == 1 && serviceConfig != null) {
                ActivityIntentTools.openChatWithUser(DailyAttendHomePageActivity.this, currentPerson.id);
            } else {
                ActivityIntentTools.openPersonChatWithService(DailyAttendHomePageActivity.this, currentPerson, (serviceConfig != null ? serviceConfig.eventData : null));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        updateDateTexts(weekText, timeText);
        mapCtrl.onResume();
        presenter.onResume();
        rescueTipsCtrl.onResume();
    }

    /**
     * 智能助理新建签到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(SignDataEvent event) {
        if (event.type == 100) {
            recordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != presenter) {
                        presenter.loadGpsSets();
                    }
                }
            }, 3000);
        }
    }

    /**
     * No null check is needed here: subscribers are registered only after the presenter is
     * constructed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFaceVerify(FaceEnrollEvent event) {
        presenter.updateFaceVerify(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFaceRecognizeSignIn(FaceCompareWrapper event) {
        presenter.handleFaceRecognizeSignIn(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRescueTips(SignEvent event) {
        if (null == event) {
            return;
        }
        switch (event.getNotifyType()) {
            case 101:
                if (null != rescueTipsCtrl) {
                    rescueTipsCtrl.refreshRescueTips();
                }
                break;
            case 102:
                if (null != presenter) {
                    presenter.loadGpsSets();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(FlagEvent event) {
        if (event != null)
            presenter.setSignEnabled(event.enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mapCtrl != null) {
            mapCtrl.onDestroy();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapCtrl != null) {
            mapCtrl.onPause();
        }
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapCtrl != null) {
            mapCtrl.onSaveInstanceState(outState);
        }
    }

    private void initCheckInButton() {
        // The state controller is created without a builder and attached to the rl_checkin layout.
        // Later updates arrive through updateCheckInStateBtn.
        checkInStateCtrl = CheckInStateCtrl.create(null);
        checkInStateCtrl.bindView(checkInButton);
    }

    /**
     * Finds the views, sizes and offsets the map, and wires the click and pull handlers, each of
     * which forwards to the presenter.
     */
    private void initView() {
        weekText = (TextView) findViewById(R.id.tv_todayweek);
        timeText = (TextView) findViewById(R.id.tv_todaytime);
        faceTipView = findViewById(R.id.tvFaceRecognizeInnerTip);
        ((TextView) findViewById(R.id.tv_companyname)).setText(Me.get().getCurrentCompanyName());

        EmptyViewUtils.applyWatermark(this, (RelativeLayout) findViewById(R.id.rl_water_mark),
                AppAdminChecker.getFirstWatermark(),
                AppAdminChecker.getSecondWatermark(),
                ContextCompat.getColor(this, R.color.watermark_textcolor_chat),
                ContextCompat.getColor(this, R.color.fc6));

        // Called here, after the presenter exists and before the other views are looked up.
        initRescueTips();
        totalMapView = findViewById(R.id.ll_total_map);
        mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
        // The map fills the screen minus 120 dp and the status bar. i is negative on any screen
        // taller than that, and shifts the map up so only its bottom 158 dp shows. Example: a 1920
        // px screen at density 3 with a 72 px status bar gives 1488 px height and i = 474 - 1488 =
        // -1014 px.
        int mapLayoutHeight = ScreenUtils.getScreenHeight(this) - DensityUtils.dip2px(this, 120) - StatusBarUtils.getStatusBarHeight();
        int i = DensityUtils.dip2px(this, 158) - mapLayoutHeight;
        LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) mapLayout.getLayoutParams();
        mapLayoutParams.height = mapLayoutHeight;
        mapLayout.setLayoutParams(mapLayoutParams);
        ViewHelper.setTranslationY(mapLayout, i);
        mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        DragDownView ddv_map = (DragDownView) findViewById(R.id.ddv_map);
        // The drag view gets the same offset so it stays aligned with the map it expands.
        ViewHelper.setTranslationY(ddv_map, i);
        ddv_map.setUpMapView(mapLayout, mapContainer);
        signTotalTimeView = findViewById(R.id.ll_sign_total_time);
        secondView = findViewById(R.id.rl_second);
        // The statistics tap only reports the event and stops locating.
        findViewById(R.id.rl_checkin_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninRecordTeam();
                Logger2.info("DailyCheckIn", "首页点击 签到统计");
                presenter.stopLocating();
            }
        });

        // Re-locate resumes the presenter's locating, which feeds back into updateLocation and
        // relocate.
        ImageView img_relocation = (ImageView) findViewById(R.id.iv_checkin_relocation);
        img_relocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninRelocation();
                Logger2.info("DailyCheckIn", "首页点击 重新定位");
                presenter.resumeLocating();
            }
        });

        // Every check-in tap goes through the presenter, which decides what a sign means in the
        // current state.
        checkInButton = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info("DailyCheckIn", "首页点击 签到");
                presenter.onLocateClick(v);
            }
        });

        refreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.ptr_layout);
        // A pull is allowed only while the content is scrolled to its top. A pull reloads the GPS
        // settings, and the presenter ends the spinner through finishRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadGpsSets();
            }
        });
        // Hidden at start. Its top margin is still set by the insets listener.
        signTotalTimeView.setVisibility(View.GONE);
    }

    private void initRescueTips() {
        RelativeLayout rescueView = (RelativeLayout) findViewById(R.id.rl_rescue_tips);
        rescueTipsCtrl = new RescueTipsCtrl(rescueView, presenter);
        rescueTipsCtrl.onCreate();
    }

    /**
     * Uses server time, not the device clock, so a wrong phone clock does not change the shown
     * weekday or date.
     */
    private void updateDateTexts(TextView weekText, TextView timeText) {
        long serverTime = NetworkSdkContext.getInstance().getServerTime();
        Date today = new Date(serverTime);
        weekText.setText(DateUtils2.getWeekdayName(today));
        timeText.setText(DateUtils.format2(today, DateUtils.dateFormat));
    }

    private void initRecordList() {
        recordList = (RecyclerView) findViewById(R.id.listView);
        View bottomView = new View(this);
        bottomView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(20f)));
        // The controller gets the presenter so that taps on records reach it directly.
        recordCtrl = new DailyAttendRecordCtrl();
        recordCtrl.setup(this, recordList, presenter);
    }

    private void initMap() {
        // Only the activity is set here. A map view is created and bound later, in showMapView.
        DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
        this.mapCtrl = builder.setActivity(this).build();
    }

    public View getCheckInButton() {
        return checkInButton;
    }

    public boolean hasMapView() {
        // True once showMapView has added the inflated map.
        return mapContainer != null && mapContainer.getChildCount() > 0;
    }

    @Override
    public void showMapView(LatLng customerLatLng, DailyAttendAMapCtrl.CompanyStateListener stateListener) {
        if (mapContainer.getChildCount() <= 0) {
            MapView mapview = (MapView) View.inflate(this, R.layout.layout_map, null);
            mapContainer.addView(mapview);
            mapCtrl.bindMapView(mapview);
            mapCtrl.onCreate(null);
        }
        mapCtrl.setCustomerLocation(customerLatLng);
        mapCtrl.moveToCustomerLocation(false);
        if (stateListener != null) {
            stateListener.onInsideChanged(true);
        }
    }

    @Override
    public void showGpsAttendSets(List<DGpsAttendSetsBean> gpsList) {
        mapCtrl.updateCompanies(gpsList);
    }

    @Override
    public void updateLocation(KDLocation location, int sign) {
        boolean showInfo = sign == 1 ? true : false;
        if (location != null) {
            LatLng customerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setCustomerLatLng(customerLatLng).setInfoView
                    (mapLayout).setShowInfoWindow(showInfo);
            this.mapCtrl.updateCustomer(builder);
        }
    }

    @Override
    public void updateLocationOnMap(boolean moveToMyLocation, KDLocation location, int sign) {
        boolean showInfo = sign == 1 ? true : false;
        if (location != null) {
            LatLng customerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setCustomerLatLng(customerLatLng).setInfoView
                    (mapLayout).setShowInfoWindow(showInfo);
            mapCtrl.updateCustomer(builder);
            mapCtrl.moveToCustomerLocation(false);
        }
    }

    @Override
    public void updateCompanyInside(LatLng customerLatLng) {
        mapCtrl.updateCompanyInside(customerLatLng);
    }

    @Override
    public void updateCheckInStateBtn(CheckInStateCtrl.StateBuilder builder) {
        Logger2.debug("DailyCheckIn", "updateCheckInStateBtn");
        checkInStateCtrl.updateState(builder);
    }

    @Override
    public CheckInStateCtrl.StateBuilder getCheckInStateBuilder() {
        Logger2.debug("DailyCheckIn", "getCheckInStateBuilder");
        return checkInStateCtrl.getStateBuilder();
    }

    @Override
    public void refreshCheckInStateBtnTitleAtComposite(String defaultTitle) {
        Logger2.debug("DailyCheckIn", "refreshCheckInStateBtnTitleAtComposite");
        checkInStateCtrl.refreshTitleAtComposite(defaultTitle);
    }

    @Override
    public void changeCheckInRecordList(List<DASignFinalData> checkInRecords, List<PointBean> selectedCompanyPoints, int selectPosition, SparseBooleanArray checkedPositions) {
        Logger2.debug("DailyCheckIn", "changeCheckInRecordList");
        recordCtrl.selectPosition(selectPosition);
        recordCtrl.updateRecords(checkInRecords, selectedCompanyPoints, checkedPositions);
    }

    @Override
    public void addCheckInRecord(DASignFinalData checkInRecord, String companyName, int selPointIndex) {
        Logger2.debug("DailyCheckIn", "addCheckInRecord");
        recordCtrl.selectPosition(selPointIndex);
        recordCtrl.onSignCompleted(checkInRecord, companyName);
    }

    @Override
    public void removeCheckInRecord(DASignFinalData checkInRecord, int selPointIndex) {
        Logger2.debug("DailyCheckIn", "removeCheckInRecord");
        recordCtrl.selectPosition(selPointIndex);
        recordCtrl.updateRecord(checkInRecord);
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void relocate(KDLocation location, int sign, DailyAttendModel.LocationReadyCallback callback) {
        boolean showInfo = sign == 1 ? true : false;
        if (location != null) {
            LatLng customerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setCustomerLatLng(customerLatLng).setInfoView(mapLayout)
                    .setShowInfoWindow(showInfo);
            mapCtrl.relocate(builder, callback);
        }
    }

    @Override
    public void startRescueActivity() {
        DailyAttendRescueActivity.start(this);
    }

    public List<DASignFinalData> getCheckInRecords() {
        // Returns null until initRecordList has run.
        if (recordCtrl != null) {
            return recordCtrl.getRecords();
        }
        return null;
    }

    /**
     * The title text is passed to the presenter's message handling, not set on a view here.
     */
    public void refreshCheckInTitle(String title) {
        presenter.showMessage(title);
    }

    @Override
    public void showFaceRecognizeTip(boolean isShow) {
        faceTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug("DailyCheckIn", "onRequestPermissionsResult: " + requestCode);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by the presenter through the callback and kept separate from mapCtrl. The activity only
     * stores it and hands it back.
     */
    private MapController mapController;

    @Override
    public void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public MapController getMapController() {
        return mapController;
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showToast(this, msg);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.please_waiting));
        } else {
            LoadingDialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public void dismissProgress() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    /** Nothing in the app asks to snap the fix to a company's centre: the fix is used as measured. */
    public boolean needLocationOffset() {
        return false;
    }

    /** Wi-Fi sign mode: the group signs by Wi-Fi, so the map stays where it is. */
    public boolean isWifiSignMode() {
        // Any non-empty Wi-Fi settings list from the presenter counts as Wi-Fi mode. A null or
        // empty list does not.
        List<DWifiAttendSetsBean> wifiSets = presenter.getWifiAttendSets();
        return wifiSets != null && !wifiSets.isEmpty();
    }

    /**
     * Turns the presenter's locating on or off. The pull-to-refresh layout is not touched.
     */
    public void setRefreshEnabled(boolean isEnabled) {
        presenter.setLocatingEnabled(isEnabled);
    }

    /**
     * The presenter decides what to show for the current location.
     */
    public void showLocation() {
        presenter.showLocation();
    }
}
