/*
 * Runs a full-screen camera screen that scans QR and barcodes, photographs business cards, or
 * offers both behind two tabs, chosen by the integer mode read from the launching Intent. onCreate
 * reads the extras, builds the views and a CameraController, then registers for network events.
 * The controller calls back through ScanActionCallback: camera permission starts the preview and
 * lays out the mode's UI, camera ready builds the card presenter and the tip animator, and each
 * decoded code is routed to single or multi-result handling. The fields mode, selectedTab,
 * firstShow and netConnected are shared by the lifecycle methods, the tab animations, touch
 * handling and result handling.
 */
package com.galvonex.scan;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.FinishListener;
import com.google.zxing.camera.CameraConfig;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.integration.IntegrationUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.AppConfig;
import com.galvonex.checkin.event.FlagEvent;
import com.galvonex.permission.PermissionListener;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.qrcode.camera.CameraController;
import com.galvonex.qrcode.camera.ScanActionCallback;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.card.CardScanPresenter;
import com.galvonex.scan.card.CardScanView;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.preview.QrCodeForegroundPreview;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, touch, scan-action and card-scan callback, so the controller, the
 * presenter and the views all report back into this one instance.
 */
public class CameraFetureBizActivity extends MelveNixFragmentActivity implements View.OnClickListener, View.OnTouchListener,
        ScanActionCallback, CardScanView.Callback {
    private static final String TAG = "CameraFetureBizActivity";
    private TextView codeTab;
    ///////////// 缩放相关start ///////////////
    private ScaleGestureDetector scaleDetector;
    /////////////缩放相关end/////////////////

    private String fromTypeKey;
    /**
     * Set from the "intent_is_show_album" extra, default true; initView uses it to decide whether
     * the album button on the right of the title bar is shown.
     */
    private boolean showAlbum;
    /**
     * When true, each decoded code is collected into scanResults instead of being handed to
     * ScanResultFactory.
     */
    private boolean multiScan;
    /**
     * Number of codes still wanted in multi-scan, default 2. It is decremented once per result,
     * and the list is returned when it reaches zero or below.
     */
    private int multiTargetCount;
    /**
     * Created in initView and used from then on for every preview, scan, flashlight and zoom call.
     */
    CameraController cameraController;
    /**
     * Pause in milliseconds between two multi-scan results, default 1000.
     */
    private long multiIntervalTime;
    private SurfaceView previewView;
    private QrCodeForegroundPreview qrPreview;//二维码扫描
    private CardViewfinderView cardViewfinder; //名片扫描框
    private ImageView scanBar;

    private ImageView lightButton;
    private TextView lightText;
    /**
     * Reflects the flashlight state last set successfully, so each tap requests the opposite
     * state.
     */
    private boolean lightOn;
    private LinearLayout lightLayout;

    private float touchX, touchY;

    /**
     * Created only in onCameraReady, so capture, recognize and the progress calls need the camera
     * to be ready first.
     */
    private CardScanPresenter scanController;
    private ImageView captureButton;

    /**
     * 0 scans codes only, 1 captures cards only, 2 shows both tabs. Read from "mode_tag", then
     * forced to 0 by the multi-cloud or admin-config checks in readIntentParams.
     */
    private int mode = 0;

    /**
     * The "from_type" extra, default 301. It is passed through to CardScanPresenter.
     */
    private int bizType;

    private LinearLayout multiBottomLayout;
    private TextView cardTab;
    private TextView takePhotoTip;
    private RelativeLayout rootLayout;

    /**
     * The initial tab choice for mode 2: a value of 2 opens on the card tab, and any other value
     * opens on the code tab.
     */
    private int selectMultiMode;

    /**
     * Decoded strings gathered during multi-scan. They are returned together once multiTargetCount
     * runs out.
     */
    private ArrayList<String> scanResults = new ArrayList<String>();

    //网络是否可用
    private boolean netConnected = false;

    /**
     * Pulses the take-photo tip. It is created in onCameraReady, so showProgress needs that call
     * to have happened.
     */
    private ObjectAnimator tipAnimator;
    /**
     * Set when the camera was started from the permission-granted callback. The next onResume then
     * skips one cameraController.resume() and clears the flag.
     */
    private boolean skipResume;
    /**
     * 0 means the code tab is active and 1 the card tab. Animation callbacks, touch capture and
     * the album button all read it, and onClick updates it only after starting a switch.
     */
    private int selectedTab = 0;
    private float zoomStep = -1.0f;

    /**
     * The "intent_code_format_type" extra, passed unchanged to CameraController.
     */
    private String type;

    /**
     * Opens card mode for a result, with no custom title.
     */
    public static void startFromType(Activity activity, int requestCode, int fromType) {
        startWithTitle(activity, requestCode, fromType, null);
    }

    /**
     * Launches card mode (mode_tag 1) for a result. A null or blank title adds no "title_bar_name"
     * extra, so initView keeps the default title.
     */
    public static void startWithTitle(Activity activity,
                                      int requestCode,
                                      int fromType,
                                      String titleBarName) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("from_type", fromType);
        if (titleBarName != null && !StringUtils2.isBlank(titleBarName)) {
            intent.putExtra("title_bar_name", titleBarName);
        }
        intent.putExtra("mode_tag", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens code-only mode without expecting a result. No "from_type" is put, so bizType falls
     * back to 301.
     */
    public static void startQrScan(Activity activity) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 0);
        activity.startActivity(intent);
    }

    public static void startCardScan(Activity activity) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 1);
        activity.startActivity(intent);
    }

    /**
     * Opens card mode for a result with "from_type" 300.
     */
    public static void startCardForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("from_type", 300);
        intent.putExtra("mode_tag", 1);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Sets a transparent, full-screen title bar with a cancel button on the left and an album
     * button on the right. initView then shows or hides the album button according to showAlbum.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleLight(false);
        mTitleBar.setLeftBtnText(ResourceUtils.getString(R.string.qrcode_cancel));
        mTitleBar.setLeftBtnTextColor(R.color.fc6);

        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(ResourceUtils.getString(R.string.album));

        DisplayHelper.setFullScreenBar(this);
        DisplayHelper.setStatusBarPadding(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.transparent, false, false);
    }

    /**
     * Reports the preview surface size as the crop size. Before layout both values are 0.
     */
    @Override
    public int[] getCropSize() {
        return new int[]{previewView.getWidth(), previewView.getHeight()};
    }

    /**
     * Hides the mode-2 tab bar while a card capture is in progress.
     */
    @Override
    public void onCaptureStart() {
        multiBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Fades the tip from full opacity to 0.2 over 1300 ms and back, endlessly, so one full pulse
     * takes 2600 ms.
     */
    private void initTipAnimator() {
        tipAnimator = ObjectAnimator.ofFloat(takePhotoTip, "alpha", 1.0f, 0.2f);
        tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        tipAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        tipAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        tipAnimator.setDuration(1300);
    }

    /**
     * Resumes the camera unless the permission callback has just started it. The flag is cleared
     * either way, so only one resume is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipResume) {
            cameraController.resume();
        }
        skipResume = false;
    }

    /**
     * Checks connectivity again each time the screen becomes visible and warns when offline,
     * because results are dropped while offline.
     */
    @Override
    protected void onStart() {
        super.onStart();
        netConnected = ConnectivityUtils.isConnected();
        showNetworkToast(netConnected);
    }

    /**
     * Handles gallery picks only on RESULT_OK. Request 101 sends the last picked path to the card
     * presenter. Request 102 takes the first file and, if that path is not an existing file,
     * resolves it through IntegrationUtils before recognizing it as a code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 101) {
            String path = "";
            List<BMediaFile> list = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            for (BMediaFile bMediaFile : list) {
                path = bMediaFile.getPath();
            }
            scanController.recognize(path, false);
        } else if (requestCode == 102) {
            List<BMediaFile> list = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            File file = new File(list.get(0).getPath());
            if (!file.exists()) {
                file = IntegrationUtils.getFileFromPath(this, list.get(0).getPath());
            }
            if (file != null) {
                recognizeImage(file.getAbsolutePath());
            }
        }
    }

    /**
     * Shows a loading dialog and decodes a code from an image file. The dialog is dismissed in
     * onStatus and onError, and onError also shows a toast.
     */
    private void recognizeImage(String filePath) {
        LoadingDialogHelper.getInstance().show(this, ResourceUtils.getString(R.string.recognizing));
        ScanResultFactory
                .fromScanText(this, filePath, fromTypeKey)
                .setCallback(new ScanCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStatus(int resultType, Object result) {
                        LoadingDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LoadingDialogHelper.getInstance().dismiss();
                        SafeToast.showShortToast(CameraFetureBizActivity.this, getString(R.string.toast_2));
                    }
                });
    }


    /**
     * Explains a camera failure. Confirming or cancelling the dialog triggers a FinishListener
     * built with this activity.
     */
    private void showFrameworkBugDialog() {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setTitle(getString(com.tencent.R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * readIntentParams must run before initView, because initView reads mode, type and showAlbum
     * when it measures the viewfinder and builds the controller. The EventBus registration is
     * undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentParams();
        initView();
        initHelpers();
        EventBus.getDefault().register(this);
    }

    /**
     * Called on the main thread for each FlagEvent. It stores the event's enabled flag as the
     * current connectivity and warns when it is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(FlagEvent event) {
        if (event != null) {
            netConnected = event.enabled;
            showNetworkToast(netConnected);
        }
    }

    /**
     * Only warns; it does not change state or stop scanning.
     */
    private void showNetworkToast(boolean netConnected) {
        if (!netConnected) {
            ToastHelper.INSTANCE.showShortMessage(getString(R.string.toast_net_not_available), this);
        }
    }

    /**
     * Reads all launch extras. CameraConfig.cardMode is taken from the raw mode_tag before the
     * later checks, so mode_tag 2 under a mixed config leaves cardMode true while mode becomes 0.
     * select_multi_mode 2 gives selectedTab 1. If the "showCamcard" admin value is not 1, mode is
     * forced to 0 last, overriding everything else.
     */
    private void readIntentParams() {
        bizType = getIntent().getIntExtra("from_type", 301);
        System.out.println("morgan : typeBiz" + bizType);
        fromTypeKey = getIntent().getStringExtra("intent_is_from_type_key");
        type = getIntent().getStringExtra("intent_code_format_type");
        mode = getIntent().getIntExtra("mode_tag", 0);
        showAlbum = getIntent().getBooleanExtra("intent_is_show_album", true);
        multiScan = getIntent().getBooleanExtra("intent_is_multi_scan", false);
        multiTargetCount = getIntent().getIntExtra("intent_is_multi_targetCount", 2);
        multiIntervalTime = getIntent().getLongExtra("intent_is_multi_intervalTime", 1000);
        CameraConfig.cardMode = mode == 0 ? false : true;
        selectMultiMode = getIntent().getIntExtra("select_multi_mode", 1);
        selectedTab = selectMultiMode == 2 ? 1 : 0;
        checkMultiCloudMode();
        //全局是否关闭名片扫描功能
        if (AppAdminChecker.getConfigInt("showCamcard") != 1) {
            mode = 0;
        }
    }

    /**
     * Applies only when AppConfig.isMixed() is true. Card-only mode shows a toast and finishes,
     * though setup in onCreate continues. Mode 2 falls back to code mode 0, with a toast only when
     * the card tab was requested.
     */
    private void checkMultiCloudMode() {
        if (!AppConfig.isMixed()) {
            return;
        }
        if (mode == 1) {
            //纯名片模式
            SafeToast.showShortToast(this, ResourceUtils.getString(R.string.multicloud_not_support_card_recognize));
            finish();
        }

        if (mode == 2) {
            if (selectMultiMode == 2) {
                SafeToast.showShortToast(this, ResourceUtils.getString(R.string.multicloud_just_support_qrcode_recognize));
            }
            mode = 0;
        }

    }

    /**
     * Fades the card frame out over 200 ms, then swaps visibility and fades the QR preview in over
     * 200 ms. Code scanning starts when the fade-in starts, and only if the code tab is still
     * selected, so switching back to cards quickly does not restart scanning.
     */
    private void switchToCodeMode() {
        takePhotoTip.setVisibility(View.GONE);
        scanController.hideProgress();
        mTitleBar.setTopTitle(R.string.qrcode_scan);
        setCodeTabSelected();
        lightLayout.setVisibility(View.VISIBLE);

        final ObjectAnimator o = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 1.0f, 0.0f);
        o.setDuration(200);

        final ObjectAnimator o2 = ObjectAnimator.ofFloat(qrPreview, "alpha", 0.0f, 1.0f);
        o2.setDuration(200);
        o2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (selectedTab == 0) {
                    scanBar.setVisibility(View.VISIBLE);
                    cameraController.startCodeScan();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                qrPreview.setVisibility(View.VISIBLE);
                cardViewfinder.setVisibility(View.GONE);
                o2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        o.start();
    }

    /**
     * On the very first card display in mode 2, the views are swapped at once without animation.
     * Otherwise scanning stops when the QR fade-out starts, the views swap when it ends, and the
     * tip and progress pulse appear after the frame fades in, if the card tab is still selected.
     */
    private void switchToCardMode() {
        lightLayout.setVisibility(View.GONE);
        mTitleBar.setTopTitle(R.string.business_card_recognize);
        setCardTabSelected();

        if (firstShow && selectedTab == 1) {
            cameraController.stopScan();
            scanBar.setVisibility(View.GONE);
            qrPreview.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            return;
        }

        final ObjectAnimator o = ObjectAnimator.ofFloat(qrPreview, "alpha", 1.0f, 0.0f);
        o.setDuration(200);

        final ObjectAnimator o2 = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 0.0f, 1.0f);
        o2.setDuration(200);
        o2.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (selectedTab == 1) {
                    takePhotoTip.setVisibility(View.VISIBLE);
                    scanController.showProgress();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        o.addListener(new ObjectAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                cameraController.stopScan();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanBar.setVisibility(View.GONE);
                qrPreview.setVisibility(View.GONE);
                cardViewfinder.setVisibility(View.VISIBLE);
                o2.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        o.start();
    }


    /**
     * Stops code scanning in the modes that use it, then pauses the camera. Any exception is
     * swallowed so super.onPause() always runs.
     */
    @Override
    protected void onPause() {
        try {
            if (cameraController != null) {
                if (mode == 0 || mode == 2)
                    cameraController.stopScan();
                cameraController.pause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Color fc5 with a focus icon marks the selected tab, and fc6 with a normal icon marks the
     * other.
     */
    private void setCodeTabSelected() {
        cardTab.setTextColor(getResources().getColor(R.color.fc6));
        codeTab.setTextColor(getResources().getColor(R.color.fc5));
        setTopDrawable(cardTab, R.drawable.scan_btn_card_normal);
        setTopDrawable(codeTab, R.drawable.scan_btn_code_focus);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
     * size first.
     */
    private void setTopDrawable(TextView tv, int resourceId) {
        Drawable topDrawable = getResources().getDrawable(resourceId);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, topDrawable, null, null);
    }

    /**
     * Mirror of setCodeTabSelected, with the card tab highlighted.
     */
    private void setCardTabSelected() {
        cardTab.setTextColor(getResources().getColor(R.color.fc5));
        codeTab.setTextColor(getResources().getColor(R.color.fc6));
        setTopDrawable(cardTab, R.drawable.scan_btn_card_focus);
        setTopDrawable(codeTab, R.drawable.scan_btn_code_normal);
    }

    /**
     * Finds all views before updateViewfinderMerger measures them. Touches on the preview surface
     * go only to the pinch detector. The controller is built last, with this activity as its
     * callback and the format type from the Intent.
     */
    private void initView() {
        setContentView(R.layout.act_camera_layout);
        initActionBar(this);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());
        previewView.performClick();
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scaleDetector.onTouchEvent(event);
            }
        });

        cardViewfinder = (CardViewfinderView) findViewById(R.id.card_viewfinder_view);
        scanBar = (ImageView) findViewById(R.id.iv_scan_bar);
        lightButton = (ImageView) findViewById(R.id.iv_qrcode_light_open);
        lightText = (TextView) findViewById(R.id.tv_qrcode_light_text);
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        qrPreview = (QrCodeForegroundPreview) findViewById(R.id.qr_viewfinder_view);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        multiBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_multi);
        codeTab = (TextView) findViewById(R.id.tv_code);
        cardTab = (TextView) findViewById(R.id.tv_card);
        takePhotoTip = (TextView) findViewById(R.id.tv_click_take_photo_tip);

        lightButton.setOnClickListener(this);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        cardTab.setOnClickListener(this);
        updateViewfinderMerger();

        String titleName = getIntent().getStringExtra("title_bar_name");
        if (!StringUtils2.isBlank(titleName)) {
            mTitleBar.setTopTitle(titleName);
        }
        lightButton.setOnClickListener(this);


        cameraController = new CameraController(this, previewView, qrPreview, scanBar, this, type);
        if (showAlbum) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    /**
     * Stops the endless tip animation so it does not keep running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
    }

    /**
     * Lays out the views for the current mode once the camera has started. In mode 2 the first
     * call also places the light toggle and the tip and attaches the card tap handler. At the end
     * the album button is rebound so it follows the active mode and tab.
     */
    private void applyModeUi() {
        if (mode == 0) {
            scanBar.setVisibility(View.VISIBLE);
            lightButton.setVisibility(View.VISIBLE);
            lightText.setVisibility(View.VISIBLE);
            cardViewfinder.setVisibility(View.GONE);
            qrPreview.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(getResources().getString(R.string.scan_title));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryBuilder.from(CameraFetureBizActivity.this)
                            .singleType(true)
                            .fromJs(true)
                            .start(102);
                }
            });
        }
        // Card-only mode shows the card frame and the shutter button and hides the scan bar, the
        // light controls and the QR preview.
        if (mode == 1) {
            scanBar.setVisibility(View.GONE);
            lightButton.setVisibility(View.GONE);
            lightText.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            qrPreview.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            mTitleBar.setTopTitle(getResources().getString(R.string.scan_title));
        }
        // The initial tab comes from selectedTab, and on the first call the title and tab colors
        // follow selectMultiMode.
        if (mode == 2) {
            multiBottomLayout.setVisibility(View.VISIBLE);
            cardViewfinder.resetFrame();

            if (selectedTab == 0) {
                cardViewfinder.setVisibility(View.GONE);
                qrPreview.setVisibility(View.VISIBLE);
            } else {
                cardViewfinder.setVisibility(View.VISIBLE);
                qrPreview.setVisibility(View.GONE);
            }

            mTitleBar.setTopTitle(selectedTab == 0 ? ResourceUtils.getString(R.string.titlebar_popupwinodw_item_saoyisao) : ResourceUtils.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));

            if (firstShow && selectMultiMode == 2) {
                mTitleBar.setTopTitle(ResourceUtils.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));
                setCardTabSelected();
            } else if (firstShow && selectMultiMode == 1) {
                mTitleBar.setTopTitle(ResourceUtils.getString(R.string.titlebar_popupwinodw_item_saoyisao));
                lightLayout.setVisibility(View.VISIBLE);
                setCodeTabSelected();
            }
            // firstShow is cleared here, which also makes later switchToCardMode calls animate.
            if (firstShow) {
                firstShow = false;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
                // Lifts the light toggle 64 dp plus the tab bar's measured height above the
                // bottom.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, CommonUtils.dip2px(this, 64.0f) + multiBottomLayout.getMeasuredHeight());
                lightLayout.setLayoutParams(lp);
                cardViewfinder.setOnTouchListener(this);
                RectF cropRect = cardViewfinder.getCropRect();
                // Centers the rotated tip vertically on the crop frame. For example, a crop from
                // top 200 to bottom 800 gives a top margin of 500.
                int tipCenter = (int) ((cropRect.top + cropRect.bottom) / 2);
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) takePhotoTip.getLayoutParams();
                lp2.setMargins(lp2.leftMargin, tipCenter, lp2.rightMargin, lp2.bottomMargin);
                takePhotoTip.setRotation(90);
            }
        }

        // This replaces the album listener set for mode 0 above. The code branch opens the
        // single-image gallery with request 102, and the card branch with request 101.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0 || (mode == 2 && selectedTab == 0)) {
                    GalleryBuilder.from(CameraFetureBizActivity.this)
                            .singleType(true)
                            .fromJs(true)
                            .start(102);
                }
                if (mode == 1 || (mode == 2 && selectedTab == 1)) {
                    GalleryBuilder.from(CameraFetureBizActivity.this)
                            .singleType(true)
                            .fromJs(true)
                            .start(101);
                }
            }
        });
    }

    /**
     * Measures the views with unspecified specs and passes the insets to the card viewfinder: the
     * title bar height on top, and at the bottom the shutter (mode 1) or the tab bar (mode 2) plus
     * its bottom margin. For example, a 72 px shutter with a 40 px margin gives a bottom inset of
     * 112. Mode 0 leaves the bottom at 0.
     */
    public void updateViewfinderMerger() {
        int bottomMerger = 0;
        int topMerger = 0;
        if (mode == 1) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            captureButton.measure(widthMeasureSpec, heightMeasureSpec);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
            bottomMerger = bottomMerger + captureButton.getMeasuredHeight() + lp.bottomMargin;
            mTitleBar.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (mode == 2) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            multiBottomLayout.measure(widthMeasureSpec, heightMeasureSpec);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) multiBottomLayout.getLayoutParams();
            bottomMerger = bottomMerger + multiBottomLayout.getMeasuredHeight() + lp.bottomMargin;
            mTitleBar.measure(widthMeasureSpec, heightMeasureSpec);
        }
        topMerger = mTitleBar.getMeasuredHeight();
        cardViewfinder.setMerger(topMerger, bottomMerger);
    }


    /**
     * A tap on the active tab does nothing. The switch methods read selectedTab only inside
     * animation callbacks, so assigning it after the call still takes effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_capture:
                scanController.capture();
                break;
            case R.id.tv_code:
                if (selectedTab != 0) {
                    switchToCodeMode();
                    selectedTab = 0;
                }
                break;
            case R.id.tv_card:
                if (selectedTab != 1) {
                    switchToCardMode();
                    selectedTab = 1;
                }
                break;
            case R.id.iv_qrcode_light_open:
                // lightOn flips only after setFlashlight succeeds. On an exception the icon, label
                // and stored state all stay as they were.
                toggleFlashlight(!lightOn);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the icon, the label and lightOn only after the controller call returns, and logs the
     * new state as a tracking event.
     */
    private void toggleFlashlight(boolean open) {
        try {
            cameraController.setFlashlight(open);
            lightOn = open;
            if (open) {
                lightButton.setImageResource(R.drawable.qrcode_scan_light_open);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                lightButton.setImageResource(R.drawable.qrcode_scan_light_close);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }
            TrackUtils.traceEvent("scan_flashlight", open ? "打开" : "关闭");
        } catch (Exception e) {
            SafeToast.showShortToast(CameraFetureBizActivity.this, ResourceUtils.getString(R.string.qrcode_scan_open_flashlight_error));
        }
    }

    /**
     * Starts the tip pulse. tipAnimator must already exist from onCameraReady.
     */
    @Override
    public void showProgress() {
        tipAnimator.start();
    }

    /**
     * Ends the pulse only while offline. When online the tip keeps pulsing.
     */
    @Override
    public void hideProgress() {
        if (!ConnectivityUtils.isConnected()) {
            if (tipAnimator != null) {
                tipAnimator.end();
            }
        }
    }

    /**
     * Only the card tab in mode 2 handles touches, and it consumes every event there. A tap counts
     * when the up point is strictly inside the crop rect and within 50 px horizontally of the down
     * point. For example, down at x=300 and up at x=330 captures, while up at x=360 does not.
     * Vertical movement is not compared.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mode != 2 || selectedTab != 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                touchX = mPosX;
                break;
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();
                RectF cropRect = cardViewfinder.getCropRect();
                if (Math.abs(touchX - mPosX) < 50 && cropRect.left < touchX && touchX < cropRect.right
                        && cropRect.top < touchY && touchY < cropRect.bottom) {
                    scanController.capture();
                    takePhotoTip.setVisibility(View.GONE);
                    return true;
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Turns pinch gestures into cumulative zoom. lastScale keeps the zoom level at which the
     * previous gesture ended.
     */
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float lastScale = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector measuring from the start of the gesture, so the
            // factor is relative to that start. With lastScale 1.5 and a factor of 1.2, the
            // requested zoom is 1.7.
            float scale = detector.getScaleFactor() + lastScale - 1;
            cameraController.setZoom(scale);
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            lastScale = detector.getScaleFactor() + lastScale - 1;
            // Stores the value setZoom returns rather than the requested value, so the next
            // gesture starts from the zoom actually applied.
            lastScale = cameraController.setZoom(lastScale);
        }
    }

    /**
     * True until the first mode-2 layout in applyModeUi. While true, switchToCardMode skips its
     * animation.
     */
    private boolean firstShow = true;
    /**
     * Touch-down position, compared against the up position to tell a tap from a swipe.
     */
    private float mPosX;
    private float mPosY;

    /**
     * Starts the camera and lays out the mode's UI when the CAMERA permission is held. Otherwise
     * it asks with request code 1003: a grant does the same setup and sets skipResume, and a
     * denial shows a toast and finishes.
     */
    @Override
    public void onCameraPermission() {
        if (ConfirmDialogUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            cameraController.startCamera();
            applyModeUi();
            skipResume = false;
        } else {
            checkPermission(1003, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    skipResume = true;
                    cameraController.startCamera();
                    applyModeUi();
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    skipResume = false;
                    SafeToast.showShortToast(CameraFetureBizActivity.this, R.string.permission_fail_camera);
                    finish();
                }
            }, new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * Builds the card presenter on the camera handle and creates the tip animator, so both exist
     * from here on. Scanning then stops for card-only mode or a card-first mode 2, and that case
     * also starts the tip pulse.
     */
    @Override
    public void onCameraReady() {
        scanController = new CardScanPresenter(cameraController.getCameraHandle(), this, this, cardViewfinder, bizType);
        initTipAnimator();
        if (mode == 1) {
            scanBar.setVisibility(View.GONE);
            cameraController.stopScan();
        } else if (mode == 2 && selectedTab == 1) {//初始是名片模式
            scanBar.setVisibility(View.GONE);
            cameraController.stopScan();
            takePhotoTip.setVisibility(View.VISIBLE);
            scanController.showProgress();
        } else {
            scanBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any camera error ends in the dialog, which finishes the screen.
     */
    @Override
    public void onCameraError() {
        showFrameworkBugDialog();
    }

    /**
     * Offline results are dropped and the scan restarts after a delay. In multi-scan each result
     * is decoded and stored. With a target of 2, the first result leaves 1, waits
     * multiIntervalTime on the calling thread and restarts, and the second leaves 0 and returns
     * both. Otherwise the code goes to ScanResultFactory, which restarts the scan in onFinish and
     * shows only a toast in onError.
     */
    @Override
    public void onQrCodeScanned(QrCode qrcode) {
        showNetworkToast(netConnected);
        // When offline, a result is dropped rather than handled. The scanner restarts after a
        // one-second delay, posted on the preview view so the screen keeps updating.
        if (!netConnected) {
            previewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraController.restartScan();
                }
            }, 1000);
            return;
        }

        if (multiScan) {
            ScanSuccessUtil scanSuccessUtil = new ScanSuccessUtil(CameraFetureBizActivity.this);
            String result = scanSuccessUtil.decodeScanResult(qrcode);
            scanResults.add(result);
            --multiTargetCount;
            if (multiTargetCount > 0) {
                try {
                    Thread.sleep(multiIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cameraController.restartScan();
            } else {
                scanSuccessUtil.returnResultList(scanResults);
            }
        } else {
            ScanResultFactory
                    .fromQrCode(CameraFetureBizActivity.this, qrcode, fromTypeKey)
                    .setCallback(new ScanCallback() {
                        @Override
                        public void onFinish() {
                            cameraController.restartScan();
                        }

                        @Override
                        public void onStatus(int resultType, Object result) {
                        }

                        @Override
                        public void onError(String errorMsg) {
                            SafeToast.showShortToast(CameraFetureBizActivity.this, getString(R.string.toast_1));
                        }
                    });
        }
    }

    /**
     * Runs last in onCreate before the EventBus registration, and has no body.
     */
    private void initHelpers() {
    }

}
