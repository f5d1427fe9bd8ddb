/*
 * Drives the daily check-in home page: it decides which sign state applies (inner, outer or photo)
 * from network status, the current location and the sign configuration, shows matching tips and
 * map state through the presenter, and turns a check-in click into the right request. The
 * constructor wires the helper models together. onCreate restores locally cached points, asks for
 * permissions and validates the configuration; the config callback then fetches the sign list and
 * face enrollment and re-evaluates the state. Location and config callbacks recompute the state
 * through refreshSignState, while sign-list and photo-sign results update the record list. Camera,
 * face and sub-page results come back through numbered request codes in onActivityResult, and a
 * main-thread Handler carries error dialogs and face results.
 */
package com.galvonex.checkin.homepage.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.common.util.ImageSaver;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.melvarex.x.collect.entities.LocationData;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.activity.MobileSignPictureActivity;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.event.FaceEnrollEvent;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.control.CheckinTipController;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.LocatingDialogController;
import com.galvonex.checkin.homepage.control.state.DefaultStateEvent;
import com.galvonex.checkin.homepage.control.state.GpsStateEvent;
import com.galvonex.checkin.homepage.control.state.InnerStateEvent;
import com.galvonex.checkin.homepage.control.state.OuterStateEvent;
import com.galvonex.checkin.homepage.control.state.PhotoStateEvent;
import com.galvonex.checkin.homepage.control.state.SignTargetInfo;
import com.galvonex.checkin.homepage.control.state.WifiGpsStateEvent;
import com.galvonex.checkin.homepage.strategy.SignBuilderFactory;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.LocationUtils;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.face.FaceLauncher;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener interfaces so the sign-list, location, sign-config and photo-sign
 * models can all report back to this one object. The config and location models receive it in the
 * constructor; the sign-list and photo-sign models receive it only in registerCallbacks.
 */
public class DailyAttendModel
        implements DailyAttendSignListModel.Callback2, DailyLocationModel.LocationCallback, SignConfigModel.SignConfigListener, PhotoSignPresenter.PhotoSignListener {

    /**
     * Holds the face enrollment state; built from configModel and released in onDestroy.
     */
    private FaceEnrollHolder faceModel;
    /**
     * True once location permission is held, either already at onCreate or after request code 100
     * is granted; onResume starts a location refresh only while it is true.
     */
    private boolean permissionGranted;

    /**
     * Host activity used for dialogs, permission requests and starting sub-pages.
     */
    private DailyAttendHomePageActivity activity;
    /**
     * Presenter that receives the state, map and record updates.
     */
    private DailyAttendPresenter view;

    /**
     * Title carried by the inner and outer state events; only updateTitleText sets it, so it keeps
     * its last value while the state is photo or default.
     */
    private String titleText;
    // 0 默认, 1 内勤, 3 外勤, 5 拍照
    private int signState = 0;
    /**
     * Start time of the last location-based outer sign, captured in signInByLocation and reused by
     * signInWithLocationIntent when the manual-location page returns.
     */
    private long signTime = 0;
    /**
     * Coordinates of the last sign attempt; they start at 0, are the final fallback for
     * face-compare signing, and are sent with offline photo signs.
     */
    private double lastLatitude = 0, lastLongitude = 0;
    /**
     * Address resolved for a matched attendance point; cleared to empty when offline, and the sign
     * paths build an address from the location model whenever it is empty.
     */
    private String lastAddress = "";
    /**
     * 相机拍摄图片路径
     */
    private File captureFile;
    /**
     * Number of sign error dialogs shown; from 3 on, the next error opens the camera directly, and
     * any value above 0 sends watermark photos to the offline picture page instead of the upload
     * page.
     */
    private int badNetworkRetryCount = 0;
    /**
     * Main-thread handler: message 10 shows the sign error dialog and message 11 carries a
     * FaceCompareWrapper into handleFaceCompare, so callbacks can queue UI work here. onDestroy
     * clears all its messages and posted runnables.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                showSignErrorDialog();
            } else if (msg.what == 11) {
                handleFaceCompare((FaceCompareWrapper) msg.obj);
            }
        }
    };
    /**
     * Set by registerCallbacks; a pending one-key sign fires after a sign-list result that finds a
     * non-default state with network, and the runnable clears it so it fires once.
     */
    private boolean oneKeySignPending;

    /**
     * Attendance points, first from local persistence and then from the network list; getSignMode
     * treats null or at most one entry as empty.
     */
    private List<PointBean> pointList;
    private LocatingDialogController alertCtrl;
    private CheckinTipController tipCtrl;
    private CheckinSignModel signRequest;
    private DailyAttendPersistenceModel persistenceModel;
    private SignConfigModel configModel;
    private DailyAttendSignListModel pointCache;
    private DailyLocationModel locationModel;
    /**
     * Record id the next sign replaces; signIn and dispatchSignIn keep it only in composite mode
     * and set it to null otherwise.
     */
    private String mRemoveRecordId;
    /**
     * True while an online sign waits for a location; cancelling the locating dialog sets it
     * false, which makes a late location result or failure do nothing.
     */
    private boolean locating = false;
    /**
     * Posted by scheduleOneKeySign; it clears the pending flag before signing, and signs with the
     * activity's check-in button as anchor, no record to replace and the one-key flag set.
     */
    private Runnable oneKeySignRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.d("CheckInModel", "\u4e00\u952e\u7b7e\u5230");
            oneKeySignPending = false;
            signIn(activity.getCheckInButton(), null, true);
        }
    };
    /**
     * Receives the results of online sign requests sent through signRequest.
     */
    private CheckinSignModel.SignCallback signCallback = new CheckinSignModel.SignCallback() {
        @Override
        public void onSignSuccess(DAttendNetWrapBean wrapResult) {
            // Converts the network result with the current mode and points into a record for the
            // list, then stores the sign time that checkSignInterval later compares against.
            int signMode = getSignMode();
            DASignFinalData finalData = PhotoPathUtils.buildSignFromNetBean(wrapResult, signMode, pointList);
            view.updateSignRecordPoint(finalData, finalData.getRemoveRecordId(), signMode);

            DABonusNetBean bonusData = signRequest.getBonusData();
            AppAdminChecker.setLastSignTime(System.currentTimeMillis());

            // The very first successful sign shows the face enrollment guide instead of the bonus
            // or toast; later signs show the bonus when alertCtrl accepts it, otherwise a plain
            // success toast.
            if (AccountHelper.isFirstSign()) {
                AccountHelper.setFirstSign(false);
                LocatingDialogController.showFaceEnrollGuide(activity, buildFaceEnrollWrapper());
            } else if (!alertCtrl.showSignBonus(wrapResult, bonusData)) {
                SafeToast.showToast(MelvenixApplication.getContext(), R.string.checkin_success, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onSignResult(final int statusCode, String text, double lat, double lon,
                                 String timeStr, String address, String wifiInfo, String recordId,
                                 String pointState, List<StatusAttachment> attachments, String attId,
                                 long signTime) {
            // Failure codes in the last response are checked before the callback arguments are
            // used, and each handled code returns early. Codes 1004 and 1005 restart as an outer
            // sign that keeps mRemoveRecordId with the online flag, 1006 shows a time toast, 3333
            // and 2222 show the server's message, and 1111 shows the composite limit dialog. Any
            // other failure code falls through to the attId check.
            final DAttendNetWrapBean lastData = signRequest.getLastResponse();
            if (lastData != null && !lastData.isSuccess()) {
                int errorCode = lastData.getErrorCode();
                if (1004 == errorCode || 1005 == errorCode) { //再次打卡
                    signInByLocation(mRemoveRecordId, true);
                    return;
                } else if (1006 == errorCode) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.mobilesign_time_wrong);
                    return;
                } else if (3333 == errorCode) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), lastData.getError());
                    return;
                } else if (2222 == errorCode) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), lastData.getError());
                    return;
                } else if (1111 == errorCode) {
                    CheckinFileUtils.showCompositeLimitDialog(activity, lastData.getError());
                    return;
                }
            }
            // Without an attendance id the sign counts as failed and the error dialog is queued
            // through handler message 10, which also raises badNetworkRetryCount.
            if (TextUtils.isEmpty(attId)) {
                uiHandler.sendEmptyMessage(10);
                return;
            }
            // Clock-in type falls back to -1 when there is no response or no response data.
            int attType = lastData != null && lastData.getData() != null ?
                    lastData.getData().getClockInType() : -1;
            DASignFinalData finalData = CheckinFileUtils.buildFinalData(text, attType, timeStr, recordId, attachments, attId, signTime);
            view.updateSignRecordPoint(finalData, mRemoveRecordId, getSignMode());
        }

        @Override
        public void onSessionExpired() {
            PhotoPathUtils.showUnauthDialog(activity);
        }
    };

    /**
     * Build order matters: configModel and pointCache need persistenceModel, and faceModel needs
     * configModel, so each helper is created after the one it uses.
     */
    public DailyAttendModel(DailyAttendHomePageActivity activity, DailyAttendPresenter view) {
        this.activity = activity;
        this.view = view;

        this.alertCtrl = new LocatingDialogController(activity);
        this.tipCtrl = new CheckinTipController(this.activity, this.view);
        this.signRequest = new CheckinSignModel(this.activity);
        this.persistenceModel = new DailyAttendPersistenceModel(this.activity);
        this.configModel = new SignConfigModel(this.persistenceModel, this);
        this.pointCache = new DailyAttendSignListModel(this.activity, this.persistenceModel);
        this.locationModel = new DailyLocationModel(this.activity, this);
        this.faceModel = new FaceEnrollHolder(this.configModel);
    }

    /**
     * Local points are shown before any network call, and the first refreshSignState runs with
     * permissionSuspended true so the company list is always pushed. validateConfig then reports
     * to onConfigResult or onConfigInvalid, which is where the sign list and face enrollment get
     * fetched.
     */
    public void onCreate() {
        Logger2.d("CheckInModel", "onCreate: >>> ");
        requestPermission();
        restoreLocalPoints();
        refreshSignState(true, false);
        final String networkId = AppConfig2.getNetworkId();
        final String userId = Me.get().getUserId();
        configModel.validateConfig(networkId, userId);
    }

    /**
     * 申请定位和存储权限
     */
    private void requestPermission() {
        // Location uses request code 100, whose grant and denial are handled in
        // onRequestPermissionsResult; storage uses 101, where a denial is only logged. When
        // location is already held the flag is set at once without any dialog.
        if (!ConfirmDialogUtils.hasPermissions(
                MelvenixApplication.getContext(), CaptureConstants.LOCATION_PERMISSIONS)) {
            ConfirmDialogUtils.requestPermissions(activity,
                    100,
                    CaptureConstants.LOCATION_PERMISSIONS);
        } else {
            permissionGranted = true;
        }
        if (!ConfirmDialogUtils.hasPermissions(activity, CaptureConstants.STORAGE_PERMISSIONS)) {
            ConfirmDialogUtils.requestPermissions(activity,
                    101,
                    CaptureConstants.STORAGE_PERMISSIONS);
        }
    }

    public void onResume() {
        // Starts a fresh location when permission is held and no location is in progress;
        // otherwise, while still in the default state, the state is recomputed from current data
        // without forcing the company list update.
        Logger2.d("CheckInModel", "onResume: >>> ");
        locationModel.onResume();
        if (permissionGranted && !locationModel.isLocating()) {
            locationModel.refreshLocation();
        } else if (signState == 0) {
            refreshSignState(false, false);
        }
        HomePageResumeHelper.onResume(activity);
    }

    public void onPause() {
        locationModel.onPause();
    }

    public DailyAttendPersistenceModel getPersistenceModel() {
        return this.persistenceModel;
    }

    public List<PointBean> getPointList() {
        return pointList;
    }

    public void onDestroy() {
        // Removing all handler messages and callbacks drops a queued error dialog, face result or
        // one-key sign so none runs after destruction.
        Logger2.d("CheckInModel", "onDestroy: >>> ");
        clearPointList();
        uiHandler.removeCallbacksAndMessages(null);
        locationModel.onDestroy();
        faceModel.onRelease();
    }

    /**
     * Empties the list in place, so anyone holding the list from getPointList sees it cleared as
     * well.
     */
    private void clearPointList() {
        if (pointList != null) {
            pointList.clear();
        }
    }

    /**
     * @param removeId 要替换的签到记录id
     * @param isOneKey 是否为'一键签到'点击
     */
    public void signIn(View v, String removeId, boolean isOneKey) {
        // Composite mode keeps the record id to replace; other modes always send null. With no
        // network the page first switches to photo state: a one-key sign then stops, composite
        // mode stops with a toast, and a normal click continues so dispatchSignIn opens the
        // photo-sign camera.
        TrackUtils.track("signin_start");
        mRemoveRecordId = configModel.isComposite() ? removeId : null;
        if (!PhotoPathUtils.isNetworkConnected()) { //无网络，showPhotoState
            tipCtrl.showTip(2, null);
            showPhotoState();
            if (isOneKey) {
                return;
            }
            if (configModel.isComposite()) { // 两点打卡离线不支持
                SafeToast.showShortToast(activity, R.string.tip_not_support_offline_composite);
                return;
            }
        }
        // 组合模式弹出最近签到记录选择框
        if (configModel.isComposite()) {
            final DASignFinalData fPw = CheckinFileUtils.getLastSignData(activity.getCheckInRecords());// 取最后一条签到信息
            // The choice popup appears only when a last record exists, an anchor view is given and
            // the record is at most 1200000 ms old; updateSignInRecord passes a null view, so it
            // never gets the popup.
            final boolean needShow = fPw != null
                    && v != null
                    // 最后一条签到信息在20分钟内
                    && System.currentTimeMillis() - fPw.getlTime() <= 1200000;

            if (needShow) {
                // The middle button replaces the last record by its id and the right button signs
                // anew with nothing replaced; other buttons start no sign.
                CheckinFileUtils.showSignAlertWindow(activity, v,
                        new DAttendAlertWindow.OnBottomClickListener() {
                            @Override
                            public void onBottomClick(DAttendAlertWindow.BottomClickType type) {
                                if (type == DAttendAlertWindow.BottomClickType.middle) { // 修改该条签到记录
                                    String id = fPw.getRecordId();
                                    mRemoveRecordId = id;
                                    dispatchSignIn(id);
                                } else if (type == DAttendAlertWindow.BottomClickType.right) { // 重新签到
                                    dispatchSignIn(null);
                                }
                            }
                        });
                return;
            }
        }
        // Without the popup the caller's removeId is used as given.
        dispatchSignIn(removeId);
    }

    private void dispatchSignIn(String removeId) {
        // Recomputed here because the popup may pass a different id than signIn saw. States other
        // than 5, 1 and 3, including the default state 0, start nothing.
        mRemoveRecordId = configModel.isComposite() ? removeId : null;

        switch (signState) {
            case 5: { // 拍照签到
                openCameraSign();
                break;
            }
            case 1: { // 在线签到
                signInOnline(removeId);
                break;
            }
            case 3: { // 外勤签到
                signInByLocation(removeId, false);
                break;
            }
        }
    }

    /**
     * 按当前位置进入外勤签到
     *
     * @param removeId
     * @param onLineReason 是否为在线模式下的打卡
     */
    private void signInByLocation(String removeId, boolean onLineReason) {
        // With no extra range configured and a known location, the outer sign page opens straight
        // away with this location and an extra range of 0; otherwise the extra-range page gets the
        // GPS sets and the current location. The time is stored first so a later manual-location
        // result reuses it.
        signTime = System.currentTimeMillis();
        if (configModel.getExtraRange() == 0 && locationModel.getLocation() != null) {
            KDLocation location = locationModel.getLocation();
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            String name = location.getFeatureName();
            String address = location.getAddress();
            if (StringUtils2.isBlank(address)) {
                address = name;
            }

            boolean needTakePhoto = configModel.hasGpsSets();
            final boolean isCrmVip = configModel.isCrmVip();
            final boolean needPhoto = configModel.isOpenExtraPicture();
            final int extraRange = 0;
            CheckinFileUtils.startOuterSign(activity, signTime,
                    configModel.getConfigId(),
                    removeId, lat, lon, name, address, isCrmVip,
                    needTakePhoto, needPhoto, extraRange, onLineReason);
        } else {
            CheckinFileUtils.startExtraRangeSign(activity, configModel.getGpsSets(), locationModel.getLocation(), onLineReason);
        }
    }

    /**
     * 处理页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location timeout timer restarts for every returning page before the request code is
        // routed. Codes 31 and 33 come from the cameras opened by openCameraForSign and
        // openCameraSignPhoto, 32 from openCameraTakeSignPhoto, 101 from face enrollment, and 63
        // from the picture pages started by the watermark handlers.
        locationModel.startTimeoutTimer();
        if (requestCode == 30) {
            handleSignResult(data);
        } else if (requestCode == 60) {
            handleNewCheckinResult(data);
        } else if (requestCode == 31) {
            saveWatermarkPhoto(resultCode, true);
        } else if (requestCode == 61) {
            uploadWatermarkPhoto(data);
        } else if (requestCode == 33) {
            saveWatermarkPhoto(resultCode, false);
        } else if (requestCode == 62) {
            openWatermarkPhotoPreview(data);
        } else if (requestCode == 63) {
            CheckinFileUtils.handleUploadResult(configModel, view, signRequest, data, getSignMode());
        } else if (requestCode == 32) { //拍照签到
            saveCapturedPhoto(data);
        } else if (requestCode == 64) {
            signInWithPhotoFromIntent(data);
        } else if (requestCode == 102) { // 人脸识别
        } else if (requestCode == 101) {
            handleFaceEnrollResult(resultCode, data);
        }
    }

    private void handleFaceEnrollResult(int resultCode, Intent data) {
        // The result is kept only when the page returned OK, the extra is present and the cast
        // wrapper carries data; in every other case the previous enrollment stays.
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT") != null) {
            FaceEnrollWrapper wrapper = (FaceEnrollWrapper) ResourceUtils.cast(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
            if (wrapper != null && wrapper.data != null) { //简单数据校验。
                faceModel.setEnrollWrapper(wrapper);
            }
        }
    }

    /**
     * 人脸比对结果延迟交给ui线程处理
     *
     * @param wrapper
     */
    public void onFaceCompareResult(FaceCompareWrapper wrapper) {
        // The 500 ms delay goes through message 11 on the main handler; since onDestroy removes
        // all messages, a result arriving just before teardown is dropped.
        Handler handler = uiHandler;
        handler.sendMessageDelayed(handler.obtainMessage(11, wrapper), 500);
    }

    /**
     * 人脸比对通过后发送签到请求
     *
     * @param wrapper
     */
    private void handleFaceCompare(FaceCompareWrapper wrapper) {
        // A failed comparison sends nothing. Coordinates come from the first source available: the
        // location model's located position, then the LocationManager's last location, then
        // lastLatitude and lastLongitude, which are 0 and 0 before any sign attempt. The compare
        // result supplies the file id and token for the request.
        if (wrapper.isAuthPassed()) {
            String time = CheckinFileUtils.getSignTime(view, locationModel.getPoiId(), configModel);
            LatLng location = null;
            if (locationModel.isLocated()) {
                location = new LatLng(locationModel.getLatitude(), locationModel.getLongitude());
            }
            if (location == null) {
                LocationInfo2 locationInfo = LocationManager.getInstance(activity).getLastLocation();
                if (locationInfo != null) {
                    location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                }
            }
            if (location == null) {
                location = new LatLng(lastLatitude, lastLongitude);
            }

            signRequest.signIn(mRemoveRecordId, location.latitude, location.longitude, lastAddress,
                    wrapper.fileId, configModel.getConfigId(), time, wrapper.data.getToken());
        }
    }

    private void saveWatermarkPhoto(int resultCode, boolean isDownload) {
        // Any result except RESULT_CANCELED goes on, but only when a capture file was created; the
        // flag is true for the outer-sign capture (31) and false for the photo-sign capture (33).
        if (resultCode != Activity.RESULT_CANCELED) {
            String imagePath = getCaptureFilePath();
            if (!TextUtils.isEmpty(imagePath)) {
                CheckinFileUtils.openWatermarkDialog(activity, imagePath, isDownload);
            }
        }
    }

    /**
     * Clears only the cached sign list; the point list in memory stays.
     */
    public void clearCacheData() {
        persistenceModel.clearSignList();
    }

    /**
     * 拍照签到 拍照onActivityResult
     *
     * @param intent
     */
    private void saveCapturedPhoto(Intent intent) {
        // A capture file of 1000 bytes or more is previewed as it is. A smaller or missing file
        // falls back to the thumbnail bitmap in the data extra, which is written as JPEG to the
        // same path before the preview. With neither, nothing happens and no sign is made.
        if (TextUtils.isEmpty(getCaptureFilePath())) {
            return;
        }
        File f = new File(getCaptureFilePath());
        Bitmap bitmap = null;
        String address = null;
        if (TextUtils.isEmpty(lastAddress)) { // 根据地理位置信息判断拼接
            address = CheckinFileUtils.buildAddress(locationModel, configModel);
        } else {
            address = lastAddress;
        }
        if (f.exists() && f.length() >= 1000) {
            CheckinFileUtils.openWatermarkPreview(activity, getCaptureFilePath(), address);
        } else if (intent != null && intent.hasExtra("data")) {
            bitmap = intent.getParcelableExtra("data");
            if (bitmap != null && bitmap.getByteCount() > 0) {
                // 文件的生成
                ImageSaver.saveBitmap(bitmap, new File(getCaptureFilePath()), Bitmap.CompressFormat.JPEG, false);
                CheckinFileUtils.openWatermarkPreview(activity, getCaptureFilePath(), address);
            }
        }
    }

    /**
     * 拍照签到
     *
     * @param intent
     */
    private void signInWithPhotoFromIntent(Intent intent) {
        // The photo arrives as an ImageUrl under the watermark extra; its original URL is stored,
        // and it is sent as an offline sign with the last coordinates, replacing mRemoveRecordId
        // only in composite mode.
        if (intent == null || !intent.hasExtra("extra_sign_watermark_photo_source")) {
            Logger2.d("CheckInModel", "signIn with photo fetch failed by no bundle.");
        } else {
            ImageUrl pic = (ImageUrl) ResourceUtils.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));
            if (pic != null) {
                CheckinFileUtils.savePhotoUrl(pic.getOriginalUrl());
                String removeId = configModel.isComposite() ? mRemoveRecordId : null;

                ArrayList<StatusAttachment> photos = new ArrayList<>();
                photos.add(pic);
                String address = TextUtils.isEmpty(lastAddress) ? CheckinFileUtils.buildAddress(locationModel, configModel) : lastAddress;
                final String time = CheckinFileUtils.getSignTime(view, locationModel.getPoiId(), configModel);
                signRequest.signOfflineWithPhotos(removeId, lastLatitude, lastLongitude, address,
                        photos, configModel.getConfigId(), time);
            }
        }
    }

    /**
     * 有网络且未出现网络异常时上传打卡，否则进入MobileSignPictureActivity
     *
     * @param intent
     */
    private void openWatermarkPhotoPreview(Intent intent) {
        // Both pages return with request code 63. The offline page is chosen when there is no
        // network or when at least one sign error dialog has already been shown.
        if (intent != null) {
            ImageUrl pic = (ImageUrl) ResourceUtils.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));
            if (pic != null) {
                ArrayList<StatusAttachment> photos = new ArrayList<>();
                photos.add(pic);
                if (PhotoPathUtils.isNetworkConnected() && badNetworkRetryCount <= 0) {
                    MobileSignAndUploadPictureActivity.start(activity, photos, mRemoveRecordId, configModel.getConfigId(), 63);
                } else {
                    MobileSignPictureActivity.start(activity, photos, 63);
                }
            }
        }
    }

    /**
     * 拍照打卡跳转到MobileSignAndUploadPictureActivity
     *
     * @param intent
     */
    private void uploadWatermarkPhoto(Intent intent) {
        // Unlike openWatermarkPhotoPreview, this always opens the upload page, whatever the
        // network state or error count.
        if (intent != null) {
            ImageUrl pic = (ImageUrl) ResourceUtils.cast(intent.getSerializableExtra("extra_sign_watermark_photo_source"));
            if (pic != null) {
                ArrayList<StatusAttachment> photos = new ArrayList<>();
                photos.add(pic);
                MobileSignAndUploadPictureActivity.start(activity, photos, mRemoveRecordId, configModel.getConfigId(), 63);
            }
        }
    }

    /**
     * Returns null until a camera has been opened, which makes the photo handlers stop early.
     */
    private String getCaptureFilePath() {
        return captureFile != null ? captureFile.getAbsolutePath() : null;
    }

    /**
     * Camera grants for 50, 51 and 52 each create a new capture file in the photo directory and
     * open the camera with 32, 31 and 33, the same codes the open-camera methods use when
     * permission is already held. A location grant (100) hides tip 5 and marks the next fix as the
     * first, so the map and full location state are pushed again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ConfirmDialogUtils.handleResult(requestCode, permissions, grantResults,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (51 == requestCode) { // 外勤签到打开相机请求
                            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
                            CommonUtils.openCamera(activity, 31, captureFile);
                        } else if (50 == requestCode) { // 内勤打开照相
                            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
                            CommonUtils.openCamera(activity, 32, captureFile);
                        } else if (52 == requestCode) {
                            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
                            CommonUtils.openCamera(activity, 33, captureFile);
                        } else if (100 == requestCode) { // 定位权限
                            tipCtrl.hideTip(5);
                            locationModel.setFirstLocate(true);
                            permissionGranted = true;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // A location denial shows tip 5; denials for 52 and storage are only
                        // logged, and denials for 50 and 51 do nothing.
                        if (100 == requestCode) {
                            tipCtrl.showTip(5, null);
                        } else if (52 == requestCode) {
                            Logger2.d("CheckInModel", "open camera failed: permission deny");
                        } else if (101 == requestCode) {
                            Logger2.d("CheckInModel", "Storage permission deny");
                        }
                    }
                });
    }

    /**
     * 签到页面返回信息
     * 直接上传位置，拍照或手动定位
     *
     * @param data
     */
    private void handleSignResult(Intent data) {
        // Checks run in order: cancel ends at once; a returned position signs online only when
        // both coordinates are non-zero, so a point with latitude or longitude exactly 0 is
        // dropped; then a capture request opens the camera; then a location extra starts an outer
        // sign.
        if (data != null) {
            if (data.hasExtra("sign_cancel")) {// 返回
                return;
            } else if (data.hasExtra("sign_in")) { // 带着定位跳转回来
                double lat = data.getDoubleExtra("sign_in_lat", 0);
                double lon = data.getDoubleExtra("sign_in_lon", 0);
                if (lat != 0 && lon != 0) {
                    signInWithCoordinates(lat, lon);
                }
                return;
            }
            if (handleCaptureRequest(data)) {//拍照签到
                return;
            }
            if (signInWithLocationIntent(data)) {//手动定位
                Logger2.d("CheckInModel", "\u5916\u52e4\u7b7e\u5230");
            }
        }
    }

    /**
     * 新版打卡结果
     *
     * @param data
     */
    private void handleNewCheckinResult(Intent data) {
        // A missing state extra counts as 2, so the result is handled as offline; values other
        // than 1 and 2 are ignored.
        if (data == null) {
            return;
        }
        int singState = data.getIntExtra("mobile_newcheckin_sign_state", 2);
        if (singState == 1) {
            CheckinFileUtils.handleNewCheckinSignIn(activity, view, pointList, configModel, data, getSignMode());
        } else if (singState == 2) {
            CheckinFileUtils.handleNewCheckinOffline(view, mRemoveRecordId, data, getSignMode());
        }
    }

    /**
     * 手动定位后签到
     *
     * @param data
     * @return
     */
    private boolean signInWithLocationIntent(Intent data) {// 外勤签到
        // Unlike the direct path in signInByLocation, this passes the configured extra range
        // rather than 0 and always passes false for the online flag. Returns false when the page
        // sent no location, so the caller skips its log line.
        KDLocation lastLocation = (KDLocation) data.getSerializableExtra("location");
        if (lastLocation != null) {
            double lat = lastLocation.getLatitude();
            double lon = lastLocation.getLongitude();
            String name = lastLocation.getFeatureName();
            String address = lastLocation.getAddress();

            if (StringUtils2.isBlank(address)) {
                address = name;
            }

            boolean isCrmVip = configModel.isCrmVip();
            boolean isNeedPhoto = configModel.isOpenExtraPicture();

            boolean need_apply_names = configModel.hasGpsSets();
            int extraRange = configModel.getExtraRange();
            String removeId = configModel.isComposite() ? mRemoveRecordId : null;

            CheckinFileUtils.startOuterSign(activity, signTime,
                    configModel.getConfigId(),
                    removeId, lat, lon, name, address, isCrmVip,
                    need_apply_names, isNeedPhoto, extraRange, false);
            return true;
        }
        return false;
    }

    /**
     * 需要拍照签到时打开相机
     *
     * @param data
     * @return
     */
    private boolean handleCaptureRequest(Intent data) {
        // Returns true when the page asks for a photo sign, so handleSignResult stops there; the
        // camera result comes back as request code 31.
        if (data.getBooleanExtra("capyure", false)) { // 需要拍照签到
            String tip = ResourceUtils.getString(R.string.mobilesign_locatefailed_opencamera_sign);
            openCameraForSign(tip);
            return true;
        }
        return false;
    }

    /**
     * With the camera permission missing, the request goes out as 51 and
     * onRequestPermissionsResult opens the same camera once granted; the tip toast shows in both
     * cases.
     */
    private void openCameraForSign(String tip) {
        ToastUtils.showToast(tip);
        if (!ConfirmDialogUtils.hasPermissions(
                activity, Manifest.permission.CAMERA)) {
            ConfirmDialogUtils.requestPermissions(activity,
                    51,
                    new String[]{Manifest.permission.CAMERA});
        } else {
            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
            CommonUtils.openCamera(activity, 31, captureFile);
        }
    }

    /**
     * Photo-sign camera: permission request 52 or camera request 33; the reason is only logged.
     */
    private void openCameraSignPhoto(String why) {
        Logger2.d("CheckInModel", "openPhotoCameraSignPhoto due to " + why);
        if (!ConfirmDialogUtils.hasPermissions(
                activity, Manifest.permission.CAMERA)) {
            ConfirmDialogUtils.requestPermissions(activity,
                    52,
                    new String[]{Manifest.permission.CAMERA});
        } else {
            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
            CommonUtils.openCamera(activity, 33, captureFile);
        }
    }

    /**
     * Inner-photo camera: permission request 50 or camera request 32, whose result goes to
     * saveCapturedPhoto.
     */
    private void openCameraTakeSignPhoto(String tip) {
        ToastUtils.showToast(tip);
        if (!ConfirmDialogUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            ConfirmDialogUtils.requestPermissions(activity,
                    50,
                    new String[]{Manifest.permission.CAMERA});
        } else {
            captureFile = new File(PathUtils.getPhotoDir(), LocalFileUtils.createTakePhotoName(null));
            CommonUtils.openCamera(activity, 32, captureFile);
        }
    }

    /**
     * 注册多个接口，添加监听
     */
    public void registerCallbacks(boolean oneKeySign) {
        // Until this runs, sign results, photo-sign results and sign-list results are not
        // delivered here, so record updates and one-key signing depend on it.
        signRequest.setCallback(signCallback);
        signRequest.setPhotoSignListener(this);
        pointCache.setCallback(this);
        this.oneKeySignPending = oneKeySign;
    }

    /**
     * The show methods set signState, which dispatchSignIn, updateTitleText and the location
     * callbacks read; the default and photo events carry no title, while the outer event carries
     * the current titleText.
     */
    void showDefaultState() {
        signState = 0;
        DefaultStateEvent e = new DefaultStateEvent(null);
        view.updateState(e);
    }

    private void showPhotoState() {
        final PhotoStateEvent d = new PhotoStateEvent(null);
        view.updateState(d);
        signState = 5;
    }

    private void showOuterState() {
        OuterStateEvent c = new OuterStateEvent(titleText);
        view.updateState(c);
        signState = 3;
    }

    /**
     * Does nothing until a location is known. The presenter hands back the chosen position and
     * whether to force a reset, which becomes permissionSuspended in refreshSignState with
     * clearState true.
     */
    public void onLocateClick() {
        final KDLocation location = locationModel.getLocation();
        if (location != null) {
            view.requestLocation(location, signState, new LocationReadyCallback() {
                @Override
                public void onLocationReady(boolean forceResetSignState, LatLng location) {
                    locationModel.setLatLng(location);
                    refreshSignState(forceResetSignState, true);
                }
            });
        }
    }

    /**
     * 签到配置加载成功后重新设置签到状态
     *
     * @param type
     * @param wrapper
     */
    @Override
    public void onConfigResult(int type, DASignConfigNetBean wrapper) {
        // A positive extra range is stored in AppAdminChecker; zero or a missing config leaves the
        // stored value. The list fetch reports to onResult, and the state is recomputed with a
        // forced company list update.
        Logger2.d("CheckInModel", "\u83b7\u53d6signConfig\u6210\u529f,type =" + type);
        if (wrapper != null && wrapper.getSignConfig() != null && wrapper.getSignConfig().getExtraRange() > 0) {
            AppAdminChecker.setExtraRange(wrapper.getSignConfig().getExtraRange());
        }
        pointCache.fetchSignList(true);
        faceModel.fetchFaceEnroll(null);
        refreshSignState(true, false);
    }

    @Override
    public void onConfigInvalid() {
        // An invalid config shows the same unauthorized dialog as an expired session.
        PhotoPathUtils.showUnauthDialog(activity);
    }

    /**
     * @param finalData
     */
    public void onSignRecordUpdate(DASignFinalData finalData) {
        // Offline records are removed from the offline store and announced with SignEvent 101;
        // online ones are removed from the local sign list.
        if (finalData.isSignOffline()) {
            saveOfflineRecord(finalData.getRecordId());
        } else {
            persistenceModel.deleteSign(finalData.getRecordId());
        }
    }

    public void saveOfflineRecord(String removeId) {
        persistenceModel.deleteOfflineSign(removeId);
        EventBus.getDefault().post(new SignEvent(101));
    }

    @Override
    public void onLocationSuccess(String action, LocationType type, LocationInfo2 info) {
        // When the activity asks for an offset, the raw fix is snapped to a matching company
        // location from the GPS sets before it is applied. The first fix moves the map and
        // refreshes with permissionSuspended true; later fixes refresh only with network, and do
        // not move the map in WiFi sign mode.
        Logger2.d("DailyLocModel", "\u7b7e\u5230\u5f00\u542fGPS\u5b9a\u4f4d\u83b7\u53d6\u4f4d\u7f6e\uff1alat:" + info.getLatitude() + " lon:" + info.getLongitude());
        //需要根据地址偏移来做
        if (activity.needLocationOffset()) {
            LatLng location = new LatLng(info.getLatitude(), info.getLongitude());
            location = LocationUtils.matchCompanyLocation(configModel.getGpsSets(), location,
                    activity, false);
            info.setLatLng(location.latitude, location.longitude);
        }
        locationModel.applyLocation(info);
        final KDLocation location = locationModel.getLocation();
        double lat = locationModel.getLatitude();
        double lon = locationModel.getLongitude();
        // finishLocating runs only for a fix that arrives while the model is not yet located.
        if (!locationModel.isLocated()) {
            locationModel.finishLocating(true);
        }
        if (locationModel.isFirstLocate()) { // 第一次成功获取位置
            Logger2.d("CheckInModel", "\u7b7e\u5230\u5f00\u542f\u5b9a\u4f4d\u7b2c\u4e00\u6b21\u6210\u529f\u83b7\u53d6\u4f4d\u7f6e\uff1alat:" + lat + " lon:" + lon);
            showLocationOnMap(location, lat, lon);
            refreshLocationUi(true);
        } else if (PhotoPathUtils.isNetworkConnected()) {
            if (!activity.isWifiSignMode()) {
                showLocationOnMap(location, lat, lon);
            }
            refreshLocationUi(false);
        }
    }

    @Override
    public void onLocationFail(String action, LocationType type, int errCode, LocationErrorType errType, String msg) {
        Logger2.d("DailyLocModel", "\u7b7e\u5230\u5f00\u542f\u5b9a\u4f4dGps\u5b9a\u4f4d\u5931\u8d25\uff1aerrCode:" + errCode + ",msg:" + msg);
    }

    @Override
    public void onLocationData(int errorCode, String action, LocationData data) {
        // An ELBS result is ignored once a location exists, unless the page is not already in the
        // inner state and the POI lies in an attendance range; then it replaces the location and
        // the state is recomputed. Example: located by GPS, signState 3, POI in range, so the data
        // is applied and refreshSignState finds an inner match.
        boolean isMatchInner = configModel.isInAttendRange(data.getPoiId());
        Logger2.d("DailyLocModel", "onReceiveELBSLocationSuccess->> isMatchInner:" + isMatchInner);

        if (locationModel.isLocated()) {
            if (signState == 1 || !isMatchInner) {
                return;
            }
        }

        locationModel.applyElbsData(data);
        locationModel.finishLocating(true);
        showLocationOnMap(locationModel.getLocation(), locationModel.getLatitude(), locationModel.getLongitude());
        refreshLocationUi(true);
    }

    @Override
    public void onLocationError(int errorCode, String msg) {
        Logger2.d("DailyLocModel", "onELBSLocationError->>" + "code:" + errorCode + ",msg:" + msg);
    }

    /**
     * Null when either model is missing; otherwise pairs the inner face requirement with the
     * current enrollment.
     */
    public DAFaceEnrollWrapper buildFaceEnrollWrapper() {
        return faceModel != null && configModel != null ?
                DAFaceEnrollWrapper.make(configModel.isNeedFaceRecognitionInner(),
                        faceModel.getEnrollWrapper()) : null;
    }

    /**
     * 更新人脸录入信息
     */
    public void updateFaceVerify(FaceEnrollEvent event) {
        // Events without a wrapper are ignored, keeping the previous enrollment.
        if (faceModel != null && event.wrapper != null) {
            faceModel.setEnrollWrapper(event.wrapper);
        }
    }

    /**
     * 在线上传打卡
     *
     * @param removeId
     */
    private void signInOnline(String removeId) {
        // Order: interval check, coordinates captured, network check. WiFi attendance signs
        // without a position. Otherwise a position outside every GPS range becomes an outer sign
        // with the online flag. Inside a range the locating dialog opens, and the sign uses the
        // located position, the LocationManager's last location, or a new request, in that order.
        if (!checkSignInterval()) {
            return;
        }
        lastLatitude = locationModel.getLatitude();
        lastLongitude = locationModel.getLongitude();
        if (!PhotoPathUtils.isNetworkConnected()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getString(R.string.mobilesign_hasnot_network));
            return;
        }
        // Set before the WiFi branch and cleared inside it, because only the location path waits
        // for a fix and reads this flag.
        locating = true;
        if (configModel.hasWifiAttendance()) {// 不需要坐标判断
            locating = false;
            if (checkFaceRecognition()) {
                return;
            }
            if (configModel.isNeedPhotoInner()) {
                showInnerPhotoDialog();
                return;
            }
            String address = TextUtils.isEmpty(lastAddress) ? CheckinFileUtils.buildAddress(locationModel, configModel) : lastAddress;
            final String time = CheckinFileUtils.getSignTime(view, locationModel.getPoiId(), configModel);
            signRequest.signInWithoutPhotos(removeId, lastLatitude, lastLongitude, address, configModel.getConfigId(), time);
            return;
        } else if (!configModel.isInGpsRange(lastLatitude, lastLongitude)) {// 不在考勤地址范围内
            signInByLocation(removeId, true);
            return;
        }

        // Cancelling only clears locating; a location result that arrives later sees the flag and
        // returns without signing.
        alertCtrl.showLocatingDialog(R.string.mobilesign_locating, false, new LocatingDialogController.LocatingCallback() {
            @Override
            public void onLocatingCancelled() {
                locating = false;
            }
        });

        if (locationModel.isLocated()) {
            if (signInAtLocation(locationModel.getLocation())) {
                return;
            }
        } else {
            LocationManager manager = LocationManager.getInstance(activity);
            LocationInfo2 lastLocation = manager.getLastLocation();
            if (lastLocation != null) {
                KDLocation location = new KDLocation(lastLocation);
                signInAtLocation(location);
                return;
            }
            manager.requestLocation(new LocationResultAdapter() {
                @Override
                protected void onLocationResolved(LocationType type, KDLocation location) {
                    // A result after the activity finishes is dropped. When signInAtLocation sent
                    // a plain request it returns false and location updates are requested again; a
                    // face, photo or cancelled path returns true and stops here.
                    if (ActivityUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    locationModel.clearLocating();
                    if (signInAtLocation(location)) {
                        return;
                    }

                    locationModel.requestLocationUpdate();
                }

                @Override
                public void onError(LocationType type, int errCode,
                                    LocationErrorType errType, String msg) {
                    onLocateFailed();
                }
            });
        }
    }

    /**
     * Returns true when face recognition takes over the sign. When no enrollment has succeeded yet
     * it is fetched first and recognition starts from the callback.
     */
    private boolean checkFaceRecognition() {
        if (configModel.isNeedFaceRecognitionInner()) {
            if (!faceModel.hasEnrollSuccess()) {
                faceModel.fetchFaceEnroll(new Runnable() {
                    @Override
                    public void run() {
                        startFaceRecognition();
                    }
                });
                return true;
            }
            startFaceRecognition();
            return true;
        }
        return false;
    }

    /**
     * 开始人脸识别，未通过时进入人脸录入
     */
    private void startFaceRecognition() {
        // Passed verification opens the sign face page under request 102; otherwise enrollment
        // opens under 101, whose result handleFaceEnrollResult stores.
        if (faceModel.isFaceVerifyPassed()) {
            FaceLauncher.startSignFace(activity, 5 * 60 * 1000L,
                    null, 102);
        } else {
            FaceLauncher.startFaceEnroll(activity, 101);
        }
    }

    /**
     * The dialog is dismissed even after a cancel; only an active wait shows the error dialog
     * through message 10 and asks for further updates.
     */
    private void onLocateFailed() {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        alertCtrl.dismissLocatingDialog();
        if (!locating) {
            return;
        }
        locationModel.clearLocating();
        uiHandler.sendEmptyMessage(10);
        locationModel.requestLocationUpdate();
    }

    /**
     * Returns true when the sign is handed to another flow or abandoned after cancel, false after
     * sending a request without photos. The possibly offset position becomes the last coordinates
     * and the model location before the face and photo checks, so those flows use it.
     */
    private boolean signInAtLocation(KDLocation location) {
        alertCtrl.dismissLocatingDialog();
        if (!locating) {
            return true;
        }
        if (activity.needLocationOffset()) {
            //地图偏移
            LatLng laLng = new LatLng(location.getLatitude(), location.getLongitude());
            laLng = LocationUtils.matchCompanyLocation(configModel.getGpsSets(), laLng,
                    activity, false);
            location.setLatitude(laLng.latitude);
            location.setLongitude(laLng.longitude);
        }

        lastLatitude = location.getLatitude();
        lastLongitude = location.getLongitude();
        locationModel.setLocation(location);

        if (checkFaceRecognition()) {
            return true;
        }

        if (configModel.isNeedPhotoInner()) {
            showInnerPhotoDialog();
            return true;
        }

        String removeId = configModel.isComposite() ? mRemoveRecordId : null;
        String address = TextUtils.isEmpty(lastAddress) ? CheckinFileUtils.buildAddress(locationModel, configModel) : lastAddress;
        final String time = CheckinFileUtils.getSignTime(view, locationModel.getPoiId(), configModel);

        signRequest.signInWithoutPhotos(removeId, lastLatitude, lastLongitude, address,
                configModel.getConfigId(), time);
        return false;
    }

    /**
     * Blocks when the time since the last successful sign is positive and below the interval.
     * Example: interval 60000, last sign 20000 earlier, so duration is 20000 and 40000 is
     * formatted as the wait tip and false is returned. A last sign time equal to now or in the
     * future gives a duration of 0 or less, which does not block.
     */
    private boolean checkSignInterval() {
        long signInterval = AppAdminChecker.getSignInterval();
        long lastSign = AppAdminChecker.getLastSignTime();
        long duration = System.currentTimeMillis() - lastSign;
        if (duration < signInterval && duration > 0) {
            long seconds = signInterval - duration;
            String msg = CheckinFileUtils.formatWaitTip(seconds);
            SafeToast.showShortToast(MelvenixApplication.getContext(), msg);
            return false;
        }
        return true;
    }

    /**
     * 带坐标返回后签到
     *
     * @param lat
     * @param lon
     */
    private void signInWithCoordinates(double lat, double lon) {
        // The coordinates are stored before the network check, so they are kept even when the sign
        // is refused; face and inner photo checks come before the plain request.
        lastLatitude = lat;
        lastLongitude = lon;
        if (!PhotoPathUtils.isNetworkConnected()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getString(R.string.mobilesign_hasnot_network));
            return;
        }

        if (checkFaceRecognition()) {
            return;
        }

        if (configModel.isNeedPhotoInner()) {
            showInnerPhotoDialog();
            return;
        }

        String removeId = configModel.isComposite() ? mRemoveRecordId : null;
        String address = TextUtils.isEmpty(lastAddress) ? CheckinFileUtils.buildAddress(locationModel, configModel) : lastAddress;
        final String time = CheckinFileUtils.getSignTime(view, locationModel.getPoiId(), configModel);
        signRequest.signInWithoutPhotos(removeId, lastLatitude, lastLongitude, address,
                configModel.getConfigId(), time);
    }

    /**
     * Passes a null view, so no choice popup appears and the given record is the one replaced in
     * composite mode.
     */
    public void updateSignInRecord(DASignFinalData fPw) {
        Logger2.d("CheckInModel", "clickUpdateSignInRecord removeId =" + fPw.getRecordId());
        signIn(null, fPw.getRecordId(), false);
    }

    /**
     * The hint dialog shows once: the flag is turned off before the dialog appears, and the camera
     * opens only from its button. Later calls open the camera at once.
     */
    private void showInnerPhotoDialog() {
        boolean showInnerCheckinHintDialog = AppAdminChecker.isShowInnerPhotoHint();
        if (showInnerCheckinHintDialog) {
            AppAdminChecker.setShowInnerPhotoHint(false);
            DialogUtils.createSingleButtonActivityDialog(activity,
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_title),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_content),
                    activity.getString(R.string.mobile_checkin_inner_checkin_take_photo_iknow),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            openInnerCameraSign();
                        }
                    });
        } else {
            openInnerCameraSign();
        }
    }

    private void openInnerCameraSign() {
        Logger2.d("CheckInModel", "\u7b7e\u5230->\u5185\u52e4\u62cd\u7167\u7b7e\u5230");
        String tip = ResourceUtils.getString(R.string.mobile_check_in_need_take_photo);
        openCameraTakeSignPhoto(tip);
    }

    private void openCameraSign() {
        Logger2.d("CheckInModel", "\u7b7e\u5230->\u62cd\u7167\u7b7e\u5230");
        openCameraSignPhoto(ResourceUtils.getString(R.string.mobilesign_locatefailed_opencamera_sign));
    }

    public void openSignRecord() {
        String title = ResourceUtils.getString(R.string.mobilesign_checkin_record);
        WebLauncher.openAppWithTitle(activity,
                "10097", title);
    }

    /**
     * Only refetches the sign list; its result comes back through onResult.
     */
    public void refreshSignConfig() {
        pointCache.fetchSignList(true);
    }

    /**
     * Recomputes the state with clearState true, then shows the location with the new signState.
     */
    void refreshLocationUi(boolean isPhotoState) {
        refreshSignState(isPhotoState, true);
        updateLocationView(locationModel.getLocation(), signState);
    }

    /**
     * Skipped when no location exists or either coordinate is 0. The circles and location view are
     * refreshed only when the presenter reports the point inside a company range, and signState is
     * read when that callback runs.
     */
    private void showLocationOnMap(final KDLocation location, double lat, double lon) {
        if (location != null && lat != 0 && lon != 0) {
            view.locateCustomer(new LatLng(lat, lon), new DailyAttendAMapCtrl.CompanyStateListener() {
                @Override
                public void onInsideChanged(boolean result) {
                    if (result) {
                        updateGpsList(configModel.getGpsSets()/*更新圆圈*/);
                        updateLocationView(location, signState);
                    }
                }
            });
        }
    }

    public void startLocating() {
        locationModel.refreshLocation();
    }

    /**
     * The first fix after startup or a location grant shows the full location state, then clears
     * the first-locate flag so later fixes use the lighter update.
     */
    private void updateLocationView(final KDLocation location, final int state) {
        if (locationModel.isFirstLocate()) {// 第一次成功获取位置
            view.updateLocationState(true, location, state);
            locationModel.setFirstLocate(false);
        } else {
            view.updateLocation(location, state);
        }
    }

    /**
     * No GPS sets means no tip. GPS without WiFi sets: tip 12 with location permission, tip 5
     * without. Both: tip 13 only with permission and WiFi turned on.
     */
    void showWifiOrGpsTip() {
        final List<DGpsAttendSetsBean> groups = configModel.getGpsSets();
        final List<DWifiAttendSetsBean> wifis = configModel.getWifiSets();

        if (ResourceUtils.isCollectionEmpty(groups)) {
            return;
        }

        if (ResourceUtils.isCollectionEmpty(wifis)) {
            if (PhotoPathUtils.isLocationPermissionGranted()) {
                tipCtrl.showTip(12, null);
            } else {
                tipCtrl.showTip(5, null);
            }
            return;
        }
        if (PhotoPathUtils.isLocationPermissionGranted()
                && ConnectivityUtils.isWifiEnabled()) {
            tipCtrl.showTip(13, null);
        }
    }

    /**
     * Does nothing after the location timeout; otherwise outer with network and a location, photo
     * in every other case.
     */
    void showSignState() {
        if (locationModel.isTimedOut()) {
            return;
        }
        if (PhotoPathUtils.isNetworkConnected() && locationModel.isLocated()) {
            showOuterState();
        } else {
            showPhotoState();
        }
    }

    /**
     * 按匹配到的考勤点显示内勤状态
     *
     * @param addr
     * @param groups
     * @param index
     */
    private void showInnerStateForIndex(final String addr,
                                        final List<DGpsAttendSetsBean> groups,
                                        int index) {
        // A negative index or empty list sends 0 and 0, which showSignStateForLocation treats as
        // no customer location.
        final boolean hasIndex = !ResourceUtils.isCollectionEmpty(groups) && index >= 0;

        showSignStateForLocation(addr,
                hasIndex ? groups.get(index).getLat() : 0,
                hasIndex ? groups.get(index).getLng() : 0);
    }

    /**
     * 根据配置和定位刷新签到状态
     */
    private void refreshSignState(final boolean permissionSuspended,
                                  final boolean clearState) {
        // Offline always ends in photo state with an empty lastAddress. Online, a matched GPS set,
        // WiFi attendance or an in-range POI selects the inner state; otherwise showUnmatchedState
        // picks outer or photo. Example: WiFi attendance on with no GPS match gives index -1 but
        // matched true, so the inner state shows with no customer location.
        if (!PhotoPathUtils.isNetworkConnected()) {
            tipCtrl.showTip(2, null);
            lastAddress = "";
            showPhotoState();
            return;
        }

        final String workingAddr = locationModel.getPoiId();
        final List<DWifiAttendSetsBean> wifis = configModel.getWifiSets();
        final List<DGpsAttendSetsBean> groups = configModel.getGpsSets();
        final List<DAttAidPosition> inners = configModel.getAttAidPositions();
        final boolean hasWifiAttend = configModel.hasWifiAttendance();
        int index = PhotoPathUtils.findGpsSetIndex(locationModel.getLatitude(), locationModel.getLongitude(), groups);
        final boolean matchedNamedGps = index >= 0;
        final boolean matchedInner = configModel.isInAttendRange(workingAddr);
        final boolean matched = matchedNamedGps || hasWifiAttend || matchedInner;
        if (matched) {
            //保存address
            updateLastAddress(workingAddr, wifis, groups, inners,
                    hasWifiAttend, matchedInner);

            showInnerStateForIndex(workingAddr, groups, index);

            locationModel.markFlagO();
        } else {
            showUnmatchedState(groups, wifis, clearState);
        }

        // With permissionSuspended true the company list is always pushed; otherwise the push
        // depends on the state just set.
        if (!permissionSuspended) {
            if ((signState != 1 && matched) || (signState != 2 && !matched)) {
                updateGpsList(groups);
            }
        } else {
            updateGpsList(groups);
        }
        updateSignTitle();
        // Face recognition is offered only in the inner state and only when the config requires
        // it.
        final boolean canFaceRecognition = configModel.isNeedFaceRecognitionInner() &&
                signState == 1;
        view.setFaceRecognitionEnabled(canFaceRecognition);
    }

    /**
     * 计算并保存最终的地址
     */
    private void updateLastAddress(String workingAddr,
                                   List<DWifiAttendSetsBean> wifiList,
                                   List<DGpsAttendSetsBean> gpsList,
                                   List<DAttAidPosition> innerList,
                                   boolean hasWifiAttend, boolean hasInner) {

        // An empty result keeps the previous lastAddress.
        String fAddress = CheckinFileUtils.buildFinalAddress(locationModel, workingAddr, wifiList,
                gpsList, innerList, hasWifiAttend, hasInner, true);
        if (!TextUtils.isEmpty(fAddress)) {
            lastAddress = fAddress;
        }
    }

    /**
     * Composite mode only. The next sign is on-work when there is no last record or the last
     * record's point type is not START. Example: last type START gives the off-work title.
     */
    public void updateSignTitle() {
        if (configModel.isComposite()) {
            DASignFinalData lastSign = CheckinFileUtils.getLastSignData(activity.getCheckInRecords());

            final boolean isSignOffWork = lastSign == null;
            final boolean isSignOnWork;
            if (!isSignOffWork) {
                isSignOnWork = TextUtils.equals(lastSign.getPointType(), "START");
            } else {
                isSignOnWork = false;
            }
            final boolean isNextOnWork = isSignOffWork || !isSignOnWork;
            updateTitleText(isNextOnWork);
        }
    }

    private void showSignStateForLocation(final String name,
                                          final double lat, final double lon) {
        // Each call sets the inner state. The event type follows priority: WiFi attendance first,
        // then a POI in range, then plain GPS.
        signState = 1;
        if (configModel.hasWifiAttendance()) {
            InnerStateEvent b = new InnerStateEvent(titleText);
            view.updateState(b);
        } else if (configModel.isInAttendRange(name)) {
            WifiGpsStateEvent a = new WifiGpsStateEvent(titleText,
                    new SignTargetInfo(name));
            view.updateState(a);
        } else {
            GpsStateEvent a = new GpsStateEvent(titleText);
            view.updateState(a);
        }
        tipCtrl.showTip(0, null);
        if (lat == 0 && lon == 0) {
            view.setCustomerLocation(null);
        } else {
            LatLng latLng = new LatLng(lat, lon);
            view.setCustomerLocation(latLng);
        }
        AppPrefs.setCheckinAmapFirstSignin(true);
    }

    private void showUnmatchedState(final List<DGpsAttendSetsBean> gpsList,
                                    final List<DWifiAttendSetsBean> wifiList,
                                    final boolean isPermissionSuspended) {
        // The state is picked as in showSignState but without the timeout check, and the customer
        // marker is cleared. Tips then depend on which attendance sets exist, after the offline
        // and missing-group cases return early.
        if (PhotoPathUtils.isNetworkConnected() && locationModel.isLocated()) {
            showOuterState();
        } else {
            showPhotoState();
        }
        view.setCustomerLocation(null);

        if (!PhotoPathUtils.isNetworkConnected()) {
            tipCtrl.showTip(2, null);
            return;
        }
        // Tip 3 shows when the account has not checked a group and the config reports none.
        if (!AccountHelper.hasCheckedGroup()
                && configModel.isNoGroup()) {
            tipCtrl.showTip(3, null);
            return;
        }
        if (locationModel.isLocated()) {
            tipCtrl.hideTip(12);
            tipCtrl.hideTip(13);
        }
        if (PhotoPathUtils.isLocationPermissionGranted()) {
            tipCtrl.hideTip(5);
        }

        final boolean hasWifiSets = !ResourceUtils.isCollectionEmpty(wifiList);
        final boolean hasGpsSets = !ResourceUtils.isCollectionEmpty(gpsList);
        // WiFi sets only: tip 4 while WiFi is not connected; when connected but not matched, tip 9
        // if no SSID can be read, else tip 10.
        if (hasWifiSets && !hasGpsSets) {
            if (!ConnectivityUtils.isWifiConnected()) {
                tipCtrl.showTip(4, null);
            } else if (!configModel.hasWifiAttendance()) {
                if (TextUtils.isEmpty(PhotoPathUtils.getWifiSsid(PhotoPathUtils.getActiveWifiInfo()))) {
                    tipCtrl.showTip(9, null);
                } else {
                    if (wifiList.size() > 1) {
                        tipCtrl.showTip(10, null);
                    } else {
                        tipCtrl.showTip(10, null);
                    }
                }
            }
        } else if (!hasWifiSets && hasGpsSets) {
            // GPS sets only: while waiting for the first fix on a forced refresh, showWifiOrGpsTip
            // decides; otherwise missing permission gives tip 5, or tip 8 when WiFi is off on a
            // forced refresh.
            if (isPermissionSuspended && !locationModel.isLocated()) {
                showWifiOrGpsTip();
            } else {
                if (!PhotoPathUtils.isLocationPermissionGranted()) {
                    tipCtrl.showTip(5, null);
                } else if (isPermissionSuspended && !ConnectivityUtils.isWifiEnabled()) {
                    tipCtrl.showTip(8, null);
                }
            }
        } else if (hasWifiSets) {
            // Both sets: tip 6 with permission and WiFi off, tip 7 with WiFi on but no permission,
            // else the shared tip logic while waiting for a first fix on a forced refresh.
            final boolean needBusinessPermission = PhotoPathUtils.isLocationPermissionGranted();
            final boolean isWifiOn = ConnectivityUtils.isWifiEnabled();
            if (needBusinessPermission && !isWifiOn) {
                tipCtrl.showTip(6, null);
            } else if (!needBusinessPermission && isWifiOn) {
                tipCtrl.showTip(7, null);
            } else if (isPermissionSuspended && !locationModel.isLocated()) {
                showWifiOrGpsTip();
            }
        } else {
            // Neither set: tip 5 without permission, or tip 12 on a forced refresh when no
            // location exists.
            Logger2.d("CheckInModel", "Group has no gps/wifi sign.");
            if (!PhotoPathUtils.isLocationPermissionGranted()) {
                tipCtrl.showTip(5, null);
            } else if (isPermissionSuspended && !locationModel.hasLocation()) {
                tipCtrl.showTip(12, null);
            }
        }
    }

    /**
     * Runs after each sign-list result and needs a pending one-key flag, a non-default state and
     * network. Removing the runnable first keeps a single pending post, delayed 500 ms.
     */
    private void scheduleOneKeySign() {
        if (oneKeySignPending && signState != 0
                && PhotoPathUtils.isNetworkConnected()) {
            uiHandler.removeCallbacks(oneKeySignRunnable);
            uiHandler.postDelayed(oneKeySignRunnable, 500);
        }
    }

    private void updateGpsList(final List<DGpsAttendSetsBean> groups) {
        view.updateCompanies(groups);
    }

    /**
     * 展示首页签到记录
     *
     * @param finalRecords
     * @param pointRecords
     * @param reason
     */
    public void updateSignRecords(List<DASignFinalData> finalRecords,
                                  List<PointBean> pointRecords, int reason) {
        view.updateSignRecords(finalRecords, pointRecords, reason, null);
    }

    /**
     * 首页签到当前的签到模式
     *
     * @return 1 两点打卡, 2 经典模式, 0 其他
     */
    public int getSignMode() {
        // GPS attendance turned off gives 2. Otherwise composite gives 1, classic gives 2, and a
        // point list with at most one entry gives 2; more points, or a null config, give 0.
        // Example: two points, neither composite nor classic, returns 0.
        if (!PhotoPathUtils.isGpsAttendEnabled()) {
            return 2;
        }
        if (configModel != null) {
            if (configModel.isComposite()) {
                return 1;
            } else if (configModel.isClassicVersion()) {
                return 2;
            } else {
                if (isPointListEmpty()) { //点位表为空
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * 点位表为空
     *
     * @return
     */
    private boolean isPointListEmpty() {
        // One point counts as empty too, so only two or more points count as a list.
        return pointList == null || pointList.size() <= 1;
    }

    private void showSignErrorDialog() {
        // The first three errors each show a dialog and raise the count, reaching 3; from the
        // fourth on the camera opens directly. Cancel does nothing and the right button opens the
        // photo-sign camera.
        if (badNetworkRetryCount >= 3) {
            openCameraSignPhoto(ResourceUtils.getString(R.string.mobilesign_badnetwork_opencamera_sign));
            return;
        }
        badNetworkRetryCount++;
        DialogUtils.createTwoButtonDialog(activity,
                ResourceUtils.getString(R.string.checkin_dialog_signin_error),
                ResourceUtils.getString(R.string.checkin_dialog_location_error_msg),
                ResourceUtils.getString(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                },
                ResourceUtils.getString(R.string.checkin_dialog_location_error_btn_right),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        openCameraSignPhoto(ResourceUtils.getString(R.string.mobilesign_badnetwork_opencamera_sign));
                    }
                }, true, true);
    }

    /**
     * 从DailyAttendSignListModel.Callback2回调到此方法。
     *
     * @param success
     */
    @Override
    public void onResult(boolean success) {
        // The map is refreshed and a one-key sign is scheduled even when the fetch failed; only a
        // success replaces the points with network data.
        Logger2.d("CheckInModel", "\u83b7\u53d6\u7b7e\u5230\u5217\u8868,\u4ece\u670d\u52a1\u5668\u66f4\u65b0\u6210\u529f\uff1a" + success);
        view.requestMapRefresh();
        if (success) {
            loadPointList();
        }
        scheduleOneKeySign();
    }

    /**
     * Takes points and signs from the network cache; pointList is replaced before refreshSignList
     * reads getSignMode, so the mode reflects the new point count.
     */
    private void loadPointList() {
        pointList = pointCache.getPoints2();
        final List<DASignFinalData> records = PhotoPathUtils.convertNetBeans(
                pointList, pointCache.getSigns2());
        refreshSignList(pointList, records);
    }

    /**
     * Same as loadPointList but from local storage; pointList is replaced first because the
     * conversion already needs the mode, which depends on it.
     */
    public void restoreLocalPoints() {
        pointList = persistenceModel.getPointList();
        List<DASignFinalData> records = PhotoPathUtils.convertLocalSignList(
                pointList, persistenceModel.getSignList(), getSignMode());
        refreshSignList(pointList, records);
    }


    /**
     * 构造列表：日期栏以及签到记录
     *
     * @param pointList
     * @param records
     */
    private void refreshSignList(List<PointBean> pointList, List<DASignFinalData> records) {
        // The factory picks a builder for the current mode and gives it this model with both
        // lists.
        SignBuilderFactory.create(getSignMode()).build(this, records, pointList);
    }

    /**
     * Only the outer (3) and inner (1) states set a title; in photo or default state the title
     * stays unchanged.
     */
    public void updateTitleText(boolean isOnWork) {
        if (signState == 3) {
            titleText = ResourceUtils.getString(isOnWork ? R.string.title_outer_on_work : R.string.title_outer_off_work);
            view.setTitle(titleText);
        } else if (signState == 1) {
            titleText = ResourceUtils.getString(isOnWork ? R.string.title_inner_on_work : R.string.title_inner_off_work);
            view.setTitle(titleText);
        }
    }

    public List<DWifiAttendSetsBean> getWifiAttendSets() {
        return configModel.getWifiSets();
    }

    /**
     * 从PhotoSignPresenter.PhotoSignListener的回调
     *
     * @param result
     */
    @Override
    public void onSignSuccess(PictureSignBean result) {
        CheckinFileUtils.handlePictureSignSuccess(view, pointList, signRequest, result,
                getSignMode());
    }

    @Override
    public void onSignError(int code, String msg, PictureSignBean result) {
        // Uses the stored mRemoveRecordId, which signIn and dispatchSignIn leave null outside
        // composite mode.
        CheckinFileUtils.handlePictureSignError(view, mRemoveRecordId, result, getSignMode());
    }

    @Override
    public void onPhotoSessionExpired() {
        PhotoPathUtils.showUnauthDialog(activity);
    }

    /**
     * 外勤和拍照签到toggle点击事件
     */
    public void onSignToggle(boolean isInner) {
        // Switching to inner hides tip 2 and starts a new location, whose result recomputes the
        // state; switching away forces photo state and turns face recognition off without waiting
        // for location.
        if (isInner) {
            tipCtrl.hideTip(2);
            locationModel.refreshLocation();
        } else {
            tipCtrl.showTip(2, null);
            showPhotoState();
            view.setFaceRecognitionEnabled(false);
        }
    }

    /**
     * Lets the presenter hand back a chosen position; the flag becomes permissionSuspended in
     * refreshSignState.
     */
    public interface LocationReadyCallback {
        void onLocationReady(final boolean forceResetSignState, LatLng location);
    }
}
