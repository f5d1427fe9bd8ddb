/*
 * Shows the attendance settings screen, choosing which entries to display from cached role flags
 * and preferences, then refreshing those flags and the intelligent check-in state from the server.
 * onCreate reads the launch intent, may open group management or a guide dialog, builds the views,
 * and starts three asynchronous requests whose callbacks write back into preferences, fields and
 * the switch. Role results are compared with the cached flags, and the views and title are rebuilt
 * only when something changed. The intelligent-sign switch and the intelliSignOpen field are kept
 * in step so that setChecked calls made from code do not send another request. Taps go through one
 * onClick switch to web pages, other activities, the shortcut helper, the device bind dialog and
 * face enrollment, whose result comes back through onActivityResult with request code 101.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.checkin.event.FaceEnrollEvent;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.dialog.SignInGuideFour;
import com.galvonex.checkin.domain.AutoSignInSetting;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.ShortcutModel;
import com.galvonex.checkin.request.DAttendBindDeviceIdRequest;
import com.galvonex.checkin.request.DAttendIntelliSignGetRequest;
import com.galvonex.checkin.request.DAttendIntelliSignSetRequest;
import com.galvonex.checkin.request.DAttendNetworkSetRequest;
import com.galvonex.checkin.request.DAttendRoleRequest;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.face.FaceLauncher;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.util.FaceDialogs;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.ShortcutUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The activity is itself the click listener for every entry, the title bar and the tip popup, and
 * the checked-change listener for the intelligent-sign switch.
 */
public class DAttendSettingActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Group-management tip popup, created only in showGroupManageTip; onResume, the dismiss button
     * and finishActivity close it when it is showing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Read from the "fromWhere" extra; when it equals "fromLightApp" ignoring case, finishing this
     * screen also opens the attendance home page.
     */
    private String fromWhere;
    /**
     * Written by the network-set callback and read when the group entry is tapped; it stays false
     * until a successful response says otherwise.
     */
    public boolean networkSetResult = false;
    /**
     * Starts true and turns false only when the network-set request fails, in which case the group
     * entry shows a toast instead of navigating.
     */
    public boolean networkSetEnabled = true;
    private View intelliSignLayout;
    private SwitchCompat intelliSignSwitch;
    /**
     * Last state of the switch as known to this screen; onCheckedChanged compares against it, and
     * every callback assigns it before calling setChecked so those calls send nothing.
     */
    private boolean intelliSignOpen;
    /**
     * Taken from the intent and may be null; it feeds the guide dialog, the face entry's
     * visibility and click handling, and is updated after a successful enrollment.
     */
    private DAFaceEnrollWrapper faceEnrollWrapper;


    /**
     * Sets only the show_guide, show_face_recognize_entry and showTips extras, so fromWhere and
     * routeToPoint keep their defaults when launched this way.
     */
    public static void launch(Context context, boolean showTips, boolean isNeedShowNotice, DAFaceEnrollWrapper wrapper) {
        Intent intent = new Intent();
        intent.putExtra("show_guide", isNeedShowNotice);
        intent.putExtra("show_face_recognize_entry", wrapper);
        intent.putExtra("showTips", showTips);
        intent.setClass(context, DAttendSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        // Registration is needed for onClearFlagEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);
        initActionBar(this);

        final Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getStringExtra("fromWhere");
            // The cast result is null when the extra was not supplied, and later code passes that
            // null on to the guide dialog and the face entry checks.
            faceEnrollWrapper = ResourceUtils.cast(intent.getSerializableExtra("show_face_recognize_entry"));
            // Opens group management straight away on top of this screen, which stays underneath
            // and is still built below.
            if (intent.getBooleanExtra("routeToPoint", false)) {
                CheckinGroupManageActivity.startManage(this, false);
            }
            if (intent.getBooleanExtra("show_guide", false)) {
                SignInGuideFour dialog = new SignInGuideFour();
                dialog.setFaceEnrollWrapper(faceEnrollWrapper);
                dialog.show(getSupportFragmentManager(), "signInGuideFour");
            }
        }

        // The first build uses only cached flags and preferences, so the screen shows at once and
        // is corrected when the requests below answer.
        initViews();

        // The three requests are enqueued independently; nothing here orders their callbacks
        // relative to one another.
        requestIntelliSignGet();
        requestRole();
        requestNetworkSet();
    }


    private void requestNetworkSet() {
        DAttendNetworkSetRequest request = new DAttendNetworkSetRequest(new com.galvonex.networksdk.network.Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                Boolean isSetNetWork = (Boolean) o;
                handleNetworkSet(isSetNetWork);
            }

            protected void handleNetworkSet(Boolean isSetNetWork) {
                // Only logs the received value; the fields below carry the state used by onClick.
                Logger2.writeToChannel("checkin", "Attendance_NetworkSet:" + isSetNetWork);
                networkSetResult = isSetNetWork;
                networkSetEnabled = true;
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.writeToChannel("checkin", "Attendance_NetworkSet_Effect:" + false);
                // networkSetResult keeps its earlier value; with enabled false the group entry
                // only shows the failure toast.
                networkSetEnabled = false;
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void requestRole() {
        DAttendRoleRequest request = new DAttendRoleRequest(new Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                handleRoleResponse(json);
            }

            @Override
            protected boolean handledBefore() {
                // Tells the callback whether this activity has already finished, so a late role
                // response can be told apart from a live one.
                return ActivityUtils.isActivityFinished(DAttendSettingActivity.this);
            }

            protected void handleRoleResponse(JSONObject json) {
                try {
                    // getBoolean throws when "success" is missing, and a missing "data" object
                    // makes the next line throw; both land in the catch below before any flag is
                    // written.
                    if (json != null && json.getBoolean("success")) {
                        JSONObject jData = json.optJSONObject("data");
                        boolean isCanSetAttPoint = jData.optBoolean("isCanSetAttPoint");
                        boolean isCanSetAttMachine = jData.optBoolean("isCanSetAttMachine");
                        boolean isSuperAttAdmin = jData.optBoolean("isSuperAttAdmin");
                        boolean isBUAdmin = jData.optBoolean("isOpenBuAdmin");
                        // The old values are read before they are overwritten so the change check
                        // below can compare them.
                        boolean beforeCanSetAttPoint = AppAdminChecker.isFlagEnabled("CAN_SET_ATTPOINT");
                        boolean beforeCanSetAttMachine = AppAdminChecker.isFlagEnabled("CAN_SET_ATTMACHINE");
                        boolean beforeIsAttendAdminRole = AppAdminChecker.isFlagEnabled("ATTEND_ADMIN_ROLE");
                        boolean beforeIsBUAdmin = PrefsManager.getEidPrefs().getBoolean("biz_daily_attend_BU_ADMIN_open");
                        // These stored flags are what initViews and updateTitleBar read, so they
                        // also take effect on the next visit without waiting for this request.
                        AppAdminChecker.setFlag("CAN_SET_ATTPOINT", isCanSetAttPoint);
                        AppAdminChecker.setFlag("CAN_SET_ATTMACHINE", isCanSetAttMachine);
                        AppAdminChecker.setFlag("ATTEND_ADMIN_ROLE", isSuperAttAdmin);
                        PrefsManager.getEidPrefs().putBoolean("biz_daily_attend_BU_ADMIN_open", isBUAdmin);

                        // Example: the cache says CAN_SET_ATTPOINT is false and the server returns
                        // true, so the comparison is true and the views and title are rebuilt; if
                        // all four values match, nothing is redrawn.
                        if (beforeCanSetAttMachine != isCanSetAttMachine
                                || beforeCanSetAttPoint != isCanSetAttPoint
                                || beforeIsAttendAdminRole != isSuperAttAdmin
                                || isBUAdmin != beforeIsBUAdmin) {
                            //当前用户角色信息变化了，刷新一下页面
                            initViews();
                            // The title depends on CAN_SET_ATTPOINT, so it is recalculated along
                            // with the views.
                            updateTitleBar();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the tip when the user returns from another screen, for instance after tapping the
        // tip opened group management.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(SignEvent event) {
        if (event.getNotifyType() == 100) {
            finishActivity();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Intent intent = getIntent();
        // Done here rather than in onCreate because the popup is shown against the title bar,
        // which needs to be attached to a window; the extra is reset to false so a later attach
        // does not show the tip again.
        if (intent.getBooleanExtra("showTips", false)) {
            intent.putExtra("showTips", false);
            showGroupManageTip();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (10 == requestCode) {
            // Request 10 answered with result 11 closes this screen as well, passing 0 for both
            // animation arguments.
            if (11 == resultCode) {
                finish(0, 0);
            }
        } else if (requestCode == 101) {
            // 101 is the request code used by FaceLauncher.startFaceEnroll in onClick.
            handleFaceEnrollResult(resultCode, data);
        }

    }

    private void handleFaceEnrollResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null || data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT") == null)
                return;

            FaceEnrollWrapper wrapper = ResourceUtils.cast(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
            // The new enrollment is stored only when this screen has a wrapper with face
            // recognition open and the returned wrapper carries data; otherwise the result is
            // dropped.
            if (faceEnrollWrapper != null
                    && faceEnrollWrapper.isOpenFaceRecognize()
                    && wrapper != null && wrapper.data != null) {
                faceEnrollWrapper.setEnrollWrapper(wrapper);
                // Other subscribers learn of the new enrollment through this event.
                EventBus.getDefault().post(new FaceEnrollEvent(wrapper));
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Besides this initial setup, the title is recalculated after a role change in the role
        // callback.
        updateTitleBar();

    }

    private void updateTitleBar() {
        // Example: a user who is not an admin and lacks CAN_SET_ATTPOINT gets the settings title;
        // an admin, or anyone with CAN_SET_ATTPOINT, gets the setup title.
        if (!Me.get().isAdmin() && !AppAdminChecker.isFlagEnabled("CAN_SET_ATTPOINT")) {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
        } else {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setup);
        }
        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setTopLeftClickListener(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Can run more than once, on create and after a role change, so each run re-reads every flag
     * and sets every visibility again.
     */
    private void initViews() {
        boolean isAttendAdminRole = AppAdminChecker.isFlagEnabled("ATTEND_ADMIN_ROLE");
        boolean canSetAttMachine = AppAdminChecker.isFlagEnabled("CAN_SET_ATTMACHINE");
        boolean canSetAttPoint = AppAdminChecker.isFlagEnabled("CAN_SET_ATTPOINT");
        boolean isBUAdmin = PrefsManager.getEidPrefs().getBoolean("biz_daily_attend_BU_ADMIN_open");

        // Because && binds tighter than ||, this is (not admin and not attendance admin) or BU
        // admin; an admin with the BU admin preference on therefore also gets the normal layout.
        if (!Me.get().isAdmin() && !isAttendAdminRole || isBUAdmin) {
            findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_more_fuctions_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_sign_adv_set_layout).setVisibility(View.GONE);
            if (canSetAttMachine || canSetAttPoint) {
                //普通成员设置打卡机和打卡点，只有在isBUAdmin关闭的情况下才显示管理入口
                if (!isBUAdmin) {
                    findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);
                    // Only the entries the user holds rights for are shown; the more-functions,
                    // state and advanced entries stay hidden from the lines above.
                    setLayoutVisible(canSetAttMachine, R.id.sign_machine_layout);
                    setLayoutVisible(canSetAttPoint, R.id.sign_group_layout);
                }
            }
        } else {
            // Admins and attendance admins without the BU admin preference see the admin layout
            // with all five entries.
            findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);

            setLayoutVisible(true, R.id.sign_machine_layout);
            setLayoutVisible(true, R.id.sign_group_layout);
            setLayoutVisible(true, R.id.sign_more_fuctions_layout);
            setLayoutVisible(true, R.id.sign_state_layout);
            setLayoutVisible(true, R.id.sign_sign_adv_set_layout);
        }


        // Each entry exists in both the admin and normal layouts, with a _1 suffix on the second
        // id, and both ids share one onClick case.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);
        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);

        findViewById(R.id.rl_checkin_sdk_change).setOnClickListener(this);
        findViewById(R.id.rl_checkin_sdk_change_1).setOnClickListener(this);

        //智能考勤
        intelliSignLayout = findViewById(R.id.rl_intelligent_sign);
        intelliSignSwitch = findViewById(R.id.switch_intelligent_sign);
        // When the helper asks for a sync, the hidden flag is forced to true before being synced;
        // the server response may change it back later.
        if (AccountHelper.shouldSyncIntelligentSign()) {
            PrefsManager.getPersonPrefs().putBoolean("biz_daily_attend_intelligent_hide", true);
            AccountHelper.syncIntelligentSignHidden();
        }
        // Cached value used until requestIntelliSignGet answers.
        boolean intelligentHide = PrefsManager.getPersonPrefs().getBoolean("biz_daily_attend_intelligent_hide");
        intelliSignLayout.setVisibility(intelligentHide ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_intelligent_sign_question).setOnClickListener(this);
        intelliSignOpen = PrefsManager.getPersonPrefs().getBoolean("biz_daily_attend_intelligent_open");
        intelliSignSwitch.setChecked(intelliSignOpen);

        //显示功能
        findViewById(R.id.rl_sign_show_feature).setOnClickListener(this);

        View faceEntryView = findViewById(R.id.rl_face_entry);
        // Hidden when the helper reports no face entry for the wrapper, which includes the case of
        // a null wrapper.
        boolean isFaceEnrollVisible = CheckinFileUtils.isFaceEntryVisible(faceEnrollWrapper);
        faceEntryView.setVisibility(isFaceEnrollVisible ? View.VISIBLE : View.GONE);
        faceEntryView.setOnClickListener(this);

        findViewById(R.id.rl_sign_update_log).setVisibility(View.VISIBLE);
        // The "new" marker shows until the update log has been opened once, after which the
        // preference keeps it hidden.
        findViewById(R.id.rtv_update_log_new).setVisibility(AppPrefs.isCheckInUpdateLogOpen() ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_sign_update_log).setOnClickListener(this);

        // Attached last so that on the first build the setChecked above triggers no callback; on
        // later builds the intelliSignOpen guard in onCheckedChanged stops it.
        intelliSignSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Only visible layouts get a click listener; hiding a layout leaves any listener set by an
     * earlier build in place.
     */
    private void setLayoutVisible(boolean isVisible, int resource) {
        View mLayout;
        if (isVisible) {
            mLayout = findViewById(resource);
            mLayout.setVisibility(View.VISIBLE);
            mLayout.setOnClickListener(this);
        } else {
            mLayout = findViewById(resource);
            mLayout.setVisibility(View.GONE);
        }
    }

    private void showGroupManageTip() {
        try {
            // Any failure here, including the reflective lookup, is caught, so the tip may simply
            // not appear while mPopupWindow stays assigned but not showing.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_sign_group_manage_tip, null);
            View tipLayout = view.findViewById(R.id.sign_group_set_tip);
            tipLayout.setOnClickListener(this);
            view.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);

            View alipay_transfer_success_pointer = view.findViewById(R.id.im_pointer);
            alipay_transfer_success_pointer.startAnimation(createTipAnimation());

            // Full-screen popup with a transparent background so it covers the whole screen while
            // the page shows through.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Not focusable, so key presses such as back still reach the activity, whose
            // finishActivity dismisses the popup first.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // setLayoutInScreenEnabled is invoked reflectively
            Method method = Class.forName("android.widget.PopupWindow").getMethod("setLayoutInScreenEnabled", boolean.class);
            method.invoke(mPopupWindow, true);
            mPopupWindow.showAtLocation(getTitleBar(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TranslateAnimation createTipAnimation() {
        // Moves the pointer vertically from -8 to 6 pixels in 250 ms, then back, repeating without
        // end, so one full cycle takes 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -8, 6);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(250);
        return animation;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids from the title bar, the tip popup and both layouts all arrive
        // here.
        switch (v.getId()) {
            // The left button of the title bar, wired in updateTitleBar.
            case R.id.btn_left: {
                finishActivity();
                break;
            }
            case R.id.sign_group_set_dismiss: {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            }
            case R.id.sign_group_set_tip: {
                // Opens group management without dismissing the tip; onResume closes it when the
                // user comes back.
                CheckinGroupManageActivity.startManage(this, true);
                break;
            }
            case R.id.sign_state_layout:
                // Relative paths are turned into full addresses by UrlUtils before the page opens.
                String url = UrlUtils.getUrl("/attendance-mobile/setting");
                String title = getResources().getString(R.string.sign_state_manage);
                WebLauncher.openUrlWithTitle(this, url, title);
                break;
            case R.id.sign_more_fuctions_layout:
                String url1 = UrlUtils.getUrl("/attendance-mobile/static/more-set/index.html");
                String title1 = getResources().getString(R.string.sign_date_manage);
                WebLauncher.openUrlWithTitle(this, url1, title1);
                break;
            case R.id.sign_sign_adv_set_layout: {
                CheckinGroupSetupActivity.start(this);
                break;
            }
            case R.id.sign_group_layout: {
                // Three outcomes: a failed network-set request shows a toast, a true result opens
                // a web app, and otherwise native group management opens; before any response the
                // defaults lead to native group management.
                if (!networkSetEnabled) {
                    SafeToast.showShortToast(this, getResources().getString(R.string.sign_set_attendance_networkset_failed));
                } else {
                    if (networkSetResult) {
                        WebLauncher.openApp(this, "10711");
                    } else {
                        CheckinGroupManageActivity.startManage(this, false);
                    }
                }
                break;
            }
            case R.id.sign_machine_layout:
                WebLauncher.openApp(this, "10612");
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                ActivityIntentTools.openActivity(this, MobileSignReminderActivity.class);
                break;
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                sendShortcut();
                break;
            case R.id.rl_checkin_sdk_change:
            case R.id.rl_checkin_sdk_change_1:
                ActivityIntentTools.openActivity(this, DAttendSwitchMapActivity.class);
                break;
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                // The current device id is shown in the confirmation text before binding.
                showBindDialog(DeviceIdProvider.getInstance().getDeviceId());
                break;
            case R.id.iv_intelligent_sign_question:
                WebLauncher.openUrlWithTitle(
                        this,
                        UrlUtils.getUrl("/attendancelight/guidance/Intelligent-attendance.html"),
                        getResources().getString(R.string.mobile_check_in_intelligent_sign)
                );
                break;
            case R.id.rl_sign_show_feature:
                WebLauncher.openUrlWithTitle(this,
                        UrlUtils.getUrl("/attendance-mobile/static/intro/index.html"),
                        getResources().getString(R.string.mobile_check_in_show_feature));
                break;
            case R.id.rl_face_entry:
                // An enrolled user sees the success dialog with the enrollment time; otherwise
                // enrollment starts and its result returns with code 101.
                if (CheckinFileUtils.isFaceEnrolled(faceEnrollWrapper)) {
                    FaceDialogs.showSetSuccess(this, faceEnrollWrapper.getEnrollData().getCreateTime());
                } else {
                    FaceLauncher.startFaceEnroll(this, 101);
                }
                break;
            //更新日志页面
            case R.id.rl_sign_update_log:
                // The preference is written only once; the marker is hidden directly below because
                // initViews does not run again here.
                if (!AppPrefs.isCheckInUpdateLogOpen()) {
                    AppPrefs.setCheckInUpdateLogOpen(true);
                }
                String url2 = UrlUtils.getUrl("/attendance-mobile/static/log/index.html");
                String title2 = getResources().getString(R.string.checkin_update_log);
                WebLauncher.openUrlWithTitle(this, url2, title2);
                findViewById(R.id.rtv_update_log_new).setVisibility(View.GONE);
                break;
            default: {
            }
            break;
        }
    }

    /**
     * @Description: 发送签到快捷方式到桌面
     */
    private void sendShortcut() {
        // The helper is prepared and the event reported before the shortcut is created.
        ShortcutUtils.prepareShortcut();
        TrackUtils.reportEvent("sendsignshortcut");
        ShortcutModel.createSignShortcut(this);
    }

    @Override
    public void onBackPressed() {
        // Routed through finishActivity so a showing tip is dismissed instead of leaving the
        // screen.
        finishActivity();
    }

    private void finishActivity() {
        // With the tip showing, the first back press only closes it and a second one leaves.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        finish(R.anim.hold, R.anim.activity_out_to_right);
        // Opened after finish so a user who came from the light app lands on the attendance home
        // page.
        if ("fromLightApp".equalsIgnoreCase(fromWhere)) {
            Intent intent = new Intent(this, DailyAttendHomePageActivity.class);
            startActivity(intent);
        }
    }

    private void showBindDialog(final String bindDeviceID) {
        // Cancel has no listener and just closes; only the bind button sends the request.
        DialogUtils.createAndShowNormalDialog(
                this,
                getResources().getString(R.string.kind_tip),
                getResources().getString(R.string.sign_bind_tip, bindDeviceID),
                getResources().getString(R.string.cancel),
                null,
                getResources().getString(R.string.sign_bind),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View id) {
                        requestBindDeviceId();
                    }
                },
                true, true);
    }

    private void requestBindDeviceId() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        LoadingDialogHelper.getInstance().showLoadingById(this, R.string.please_waiting);
        DAttendBindDeviceIdRequest request = new DAttendBindDeviceIdRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                handleBindResponse(json);

            }

            protected void handleBindResponse(JSONObject json) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // A null response only dismisses the loading dialog without any toast.
                if (json != null) {
                    // The server's "data" boolean decides between the success and failure toast,
                    // with a missing value counting as failure.
                    final boolean success = json.optBoolean("data", false);
                    if (success) {
                        ToastHelper.showToastRes(DAttendSettingActivity.this, R.string.sign_bind_success);
                    } else {
                        ToastHelper.showToastRes(DAttendSettingActivity.this, R.string.sign_bind_failed);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastHelper.showToastRes(DAttendSettingActivity.this, R.string.sign_bind_failed);
            }
        });
        NetManager.getInstance().enqueue(request);

    }

    private void requestIntelliSignGet() {
        DAttendIntelliSignGetRequest request = new DAttendIntelliSignGetRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                AutoSignInSetting setting = (AutoSignInSetting) o;
                handleIntelliSignGet(setting);
            }

            protected void handleIntelliSignGet(AutoSignInSetting setting) {
                // The server value replaces the cached hidden flag and is synced at once; the
                // switch state is then applied separately.
                if (setting != null) {
                    boolean autoSignInHide = setting.isHideIntelligent();
                    PrefsManager.getPersonPrefs().putBoolean("biz_daily_attend_intelligent_hide", autoSignInHide);
                    AccountHelper.syncIntelligentSignHidden();
                    intelliSignLayout.setVisibility(autoSignInHide ? View.GONE : View.VISIBLE);

                    applyIntelliSignStatus(setting);
                } else {
                    // A null setting shows the entry and marks it off without writing to
                    // preferences.
                    intelliSignLayout.setVisibility(View.VISIBLE);
                    intelliSignOpen = false;
                    intelliSignSwitch.setChecked(false);
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void applyIntelliSignStatus(AutoSignInSetting setting) {
        int status = setting.getStatus();
        // Status 0 means open and any other value means closed; for example status 1 turns the
        // switch off and stores false.
        intelliSignOpen = status == 0;
        intelliSignSwitch.setChecked(status == 0);
        PrefsManager.getPersonPrefs().putBoolean("biz_daily_attend_intelligent_open", status == 0);
        // Synced after the preference is written so the helper reads the new value.
        AccountHelper.syncIntelligentSignOpen();
    }

    /**
     * automatic is the state the user asked for; the callbacks either confirm the server's status
     * or put the switch back.
     */
    private void requestIntelliSignSet(final boolean automatic) {

        final DAttendIntelliSignSetRequest request = new DAttendIntelliSignSetRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                AutoSignInSetting setting = (AutoSignInSetting) o;
                handleIntelliSignSet(setting);
            }

            protected void handleIntelliSignSet(AutoSignInSetting setting) {
                // The pending flag is cleared as soon as a response is delivered, before its
                // contents are checked.
                AppAdminChecker.setIntelligentSignPending(false);
                if (setting != null) {
                    int status = setting.getStatus();
                    String msg = setting.getMsg();
                    intelliSignOpen = status == 0;
                    intelliSignSwitch.setChecked(intelliSignOpen);
                    PrefsManager.getPersonPrefs().putBoolean("biz_daily_attend_intelligent_open", intelliSignOpen);
                    AccountHelper.syncIntelligentSignOpen();
                    // Any message from the server is shown as a toast, even when the change
                    // succeeded.
                    if (!StringUtils2.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                } else {
                    // A null setting puts the switch back; for example, asking to turn it on
                    // leaves it off and shows the error toast, with preferences unchanged.
                    intelliSignOpen = !automatic;
                    intelliSignSwitch.setChecked(intelliSignOpen);
                    ToastUtils.showToast(R.string.ext_128);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed request reverts the switch the same way; the stored preference still
                // holds the last confirmed value.
                intelliSignOpen = !automatic;
                intelliSignSwitch.setChecked(intelliSignOpen);
                ToastUtils.showToast(R.string.ext_128);
            }
        });
        // The requested state is set on the request before it is enqueued.
        request.setAutomaticSignIn(automatic);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the new state differs from intelliSignOpen, so only user toggles send a
        // request; code-driven updates set the field first and pass through.
        if (buttonView == intelliSignSwitch && intelliSignOpen != isChecked) {
            if (intelliSignSwitch.isChecked()) {
                TrackUtils.traceEvent("intelligentSignOperation", "open");
            } else {
                TrackUtils.traceEvent("intelligentSignOperation", "close");
            }
            // The switch's current state is sent as the requested value and also decides the open
            // or close event reported above.
            requestIntelliSignSet(intelliSignSwitch.isChecked());
        }
    }

}
