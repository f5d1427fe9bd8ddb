/*
 * Captures one side of an ID card from the camera preview and returns it to the caller as a base64
 * JPEG inside a DetectModel. onCreate picks portrait (guideView) or landscape (guideViewH) from
 * config, and initView sets the views and cardSide. initDetector then builds the recognizer and a
 * one-slot frame queue. When the TextureView surface is ready and camera permission is granted,
 * openCamera starts the preview. Frames flow from onPreviewFrame through frameQueue to
 * RecognizeThread, which rotates and checks each frame and posts the outcome to the UI thread. A
 * valid result ends in finishWithResult; invalid ones drive toasts and animations through
 * handleQualityResult; stopDetection or onDestroy tear everything down.
 */
package com.alnedex.livedetect.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.alnedex.livedetect.R;
import com.alnedex.livedetect.model.DetectModel;
import com.alnedex.livedetect.util.CardConfigUtils;
import com.alnedex.livedetect.util.CameraHelper;
import com.alnedex.livedetect.util.ModelFileUtils;
import com.alnedex.livedetect.util.FrameUtils;
import com.alnedex.livedetect.util.ScreenUtils;
import com.alnedex.livedetect.util.StatusBarUtils;
import com.alnedex.livedetect.util.ByteUtils;
import com.alnedex.livedetect.view.IDCardGuide;
import com.alnedex.livedetect.view.IDCardGuideH;

import java.io.ByteArrayOutputStream;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * @Description: 身份证拍摄识别界面
 */
public class IDCardRecognizeActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * True when CardConfigUtils.isVertical says so. It selects portrait with guideView, or
     * landscape with guideViewH, and makes frame width and height swap for detection.
     */
    private boolean chineseMode = false;
    private IDCardGuide guideView;
    private IDCardGuideH guideViewH;
    private RelativeLayout titleBarH;
    private ImageView sideIconView;
    private TextView toastText;
    private ImageView authTipView;
    private ImageView peopleLightView;
    private ImageView chinaLightView;
    private ObjectAnimator peopleLightAnimator;
    private ObjectAnimator chinaLightAnimator;
    private RelativeLayout toastLayout;
    private TextureView mTextureView;
    /**
     * Set by openCamera and cleared by onSurfaceTextureDestroyed; applyPreviewSurface only starts
     * the preview while it is true.
     */
    private boolean mHasSurface = false;
    private RecognizeThread recognizeThread = null;
    private CameraHelper cameraHelper;
    /**
     * Created in initDetector with capacity one, so at most one frame waits for the worker thread.
     */
    private BlockingQueue<byte[]> frameQueue;
    private com.megvii.idcardquality.a_2 recognizer = null;
    /**
     * Gates both the producer (onPreviewFrame) and the consumer (RecognizeThread); it becomes true
     * only after the preview callback is attached.
     */
    private boolean previewEnabled = false;
    /**
     * Written on the UI thread by updateDetectRect and read by the worker for every frame; it
     * stays null until the runnable posted in openCamera has run.
     */
    private Rect detectRect;
    /**
     * Start of the 5-second window after camera open during which handleQualityResult shows
     * nothing.
     */
    private long openTime;
    /**
     * Latest result written by the worker and read by onCardCaptured when a frame is valid.
     */
    private IDCardQualityResult qualityResult;
    private ImageView breathView;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator breathAnimator;
    private TextView tipText;
    private ImageView tickView;

    private static final int SCAN_SIDE_FRONT = 1;
    private int defaultSide = SCAN_SIDE_FRONT;
    /**
     * Used only to ask the guide views for their geometry in updateDetectRect.
     */
    private int scanSide = SCAN_SIDE_FRONT;
    /**
     * Reset to FAILED_UNKNOWN in openCamera, so the first real result counts as a change of type.
     */
    private IDCardQualityResult.IDCardResultType lastResultType;
    /**
     * Time of the last toast change; handleQualityResult ignores results arriving within 500 ms of
     * it.
     */
    private long lastToastTime = 0;


    /**
     * Request code for the camera permission; onRequestPermissionsResult opens the camera only for
     * this code.
     */
    private static final int HAND_CODE_CAMERA_PREVIEW = 6666;
    ObjectAnimator tipAnimator;

    /**
     * lastTime minus firstResultTime measures how long one failure type has repeated; over 2000 ms
     * it triggers the tip, light and focus step.
     */
    private long lastTime = 0;
    private long firstResultTime = 0;

    /**
     * Only the first same-type match ever resets both timestamps; nothing in this class sets it
     * back to true.
     */
    private boolean firstFrame = true;
    /**
     * Lets the over-2-seconds tip fire once per run of one type; it is re-armed whenever the run
     * is shorter than that.
     */
    private boolean tipReset = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation choice is read before setContentView, because a theme must be set before
        // the content view is inflated.
        chineseMode = CardConfigUtils.isVertical(this);
        if (chineseMode) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.idcard_cn_title_bar_bg_color));
        } else {
            setTheme(R.style.idcard_cn_FullScreenTheme);
            ScreenUtils.setFullScreen(this);
        }
        setContentView(R.layout.activity_detect);
        initView();
    }

    private void initView() {
        // A card side of 1 selects the front; any other value selects the back.
        int sideFromIntent = CardConfigUtils.getCardSide(this);
        RelativeLayout root_view = findViewById(R.id.rl_idcard_cn_root_view);
        RelativeLayout gobackLayout = findViewById(R.id.rl_megvii_idcard_cn_goback);
        RelativeLayout gobackLayoutH = findViewById(R.id.rl_megvii_idcard_cn_goback_h);

        mTextureView = findViewById(R.id.idcardscan_cn_layout_surface);
        ImageView bottomLogoH = findViewById(R.id.iv_idcard_cn_bottom_logo_h);
        RelativeLayout tips_layout = findViewById(R.id.rl_megvii_idcard_cn_tips);
        RelativeLayout title_bar = findViewById(R.id.in_idcard_cn_title_bar);
        titleBarH = findViewById(R.id.rl_megvii_idcard_cn_title_bar_h);
        TextView tips = findViewById(R.id.tv_megvii_idcard_cn_tips);
        TextView tipsH = findViewById(R.id.tv_megvii_idcard_cn_tips_h);
        peopleLightView = findViewById(R.id.iv_people_light_icon);
        chinaLightView = findViewById(R.id.iv_china_light_icon);
        breathView = findViewById(R.id.ib_animal_breath_view);
        sideIconView = findViewById(R.id.ib_animal_one_view);
        toastText = findViewById(R.id.toast_tv);
        authTipView = findViewById(R.id.iv_auth_toast_tip);
        toastLayout = findViewById(R.id.layout_toast);
        tipText = findViewById(R.id.tv_tip_text);
        tickView = findViewById(R.id.iv_icon_tick_all);

        guideView = findViewById(R.id.idcardscan_cn_layout_guide);
        guideViewH = findViewById(R.id.idcardscan_cn_layout_guide_h);
        // Clicks on the guides and the texture view request autofocus, and both back buttons end
        // detection (see onClick).
        guideView.setOnClickListener(this);
        guideViewH.setOnClickListener(this);
        gobackLayout.setOnClickListener(this);
        gobackLayoutH.setOnClickListener(this);
        mTextureView.setOnClickListener(this);
        root_view.setOnClickListener(this);
        mTextureView.setSurfaceTextureListener(this);
        //设置背景
        breathView.setBackgroundResource(R.mipmap.bg_sfz_light);
        sideIconView.setVisibility(View.VISIBLE);
        tipText.setText(getResources().getString(R.string.tip_rect_first_tip));
        //国徽面和人像面的逻辑
        if (sideFromIntent == 1) {
            // cardSide is passed with every frame to the recognizer and also decides the "front"
            // or "back" label in finishWithResult.
            cardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
            sideIconView.setBackgroundResource(R.mipmap.bg_people_icon);
            if (chineseMode) {
                tips.setText(getResources().getString(R.string.idcard_cn_tips_face));
            } else {
                tipsH.setText(getResources().getString(R.string.idcard_cn_tips_face));
            }
        } else {
            cardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
            sideIconView.setBackgroundResource(R.mipmap.bg_china_icon);
            if (chineseMode) {
                tips.setText(getResources().getString(R.string.idcard_cn_tips_emblem));
            } else {
                tipsH.setText(getResources().getString(R.string.idcard_cn_tips_emblem));
            }
        }

        // Portrait mode uses guideView, a white background and the normal title bar; landscape
        // uses guideViewH, a black background and the horizontal title bar.
        if (chineseMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            root_view.setBackgroundColor(Color.WHITE);
            guideView.setVisibility(View.VISIBLE);
            guideViewH.setVisibility(View.GONE);
            title_bar.setVisibility(View.VISIBLE);
            titleBarH.setVisibility(View.GONE);
            tips_layout.setVisibility(View.VISIBLE);
            guideView.setCardSide(cardSide);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            root_view.setBackgroundColor(Color.BLACK);
            bottomLogoH.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            guideViewH.setVisibility(View.VISIBLE);
            title_bar.setVisibility(View.GONE);
            titleBarH.setVisibility(View.VISIBLE);
            tips_layout.setVisibility(View.GONE);
            guideViewH.setCardSide(cardSide);
        }

        // Only the detector is built here; the camera opens later, from onSurfaceTextureAvailable
        // or the permission callback.
        initDetector();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = false;
        // Only the first grant result is checked, since only CAMERA is requested; on denial the
        // camera is never opened and no frames arrive.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        switch (requestCode) {
            case HAND_CODE_CAMERA_PREVIEW:
                if (result) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    private void initDetector() {
        cameraHelper = new CameraHelper(chineseMode);
        // With capacity one, offer() fails while a frame is still pending, so frames that come in
        // during a recognition are dropped instead of piling up.
        frameQueue = new LinkedBlockingDeque<byte[]>(1);

        // Both thresholds come from intent extras, default to 0.5, and are narrowed to float for
        // the builder.
        double cardClear = getIntent().getDoubleExtra("cardClear", 0.5);
        double cardIsIdCard = getIntent().getDoubleExtra("cardIsIdCard", 0.5);
        com.megvii.idcardquality.a_2.a_3 builder = new com.megvii.idcardquality.a_2.a_3();
        // The builder is given false, false and the two thresholds before aXK produces the
        // recognizer.
        recognizer = builder.ih(false).ig(false).aN((float) cardClear).aO((float) cardIsIdCard).aXK();
        // The model bytes are read from the raw resource and handed to g together with the
        // activity. A false return shows a toast and ends the screen through stopDetection.
        boolean result = recognizer.g(this, ModelFileUtils.readModel(this, R.raw.meg_idcard));
        if (!result) {
            Toast.makeText(this, "检测器初始化失败", Toast.LENGTH_SHORT).show();
            stopDetection();
        }
    }

    /**
     * 相机获取的当前帧数据
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewEnabled) {
            // offer() never blocks the preview callback; when the queue already holds a frame,
            // this one is discarded.
            frameQueue.offer(data);
        }
    }

    private void applyPreviewSurface() {
        if (mHasSurface) {
            cameraHelper.startPreview(mTextureView.getSurfaceTexture());
        }
    }

    /**
     * The guide's getPosition values are multiplied by the frame size, so they act as fractions of
     * the frame. In portrait, width and height swap to match the rotated frame: a 1280x720 camera
     * gives 720 wide and 1280 high.
     */
    private void updateDetectRect() {
        int width = cameraHelper.cameraWidth;
        int height = cameraHelper.cameraHeight;
        if (chineseMode) {
            width = cameraHelper.cameraHeight;
            height = cameraHelper.cameraWidth;
        }
        RectF guideSize;
        if (chineseMode) {
            guideSize = guideView.getPosition(scanSide);
        } else {
            guideSize = guideViewH.getPosition(scanSide);
        }
        detectRect = new Rect();
        // Example: a fraction of 0.1234 with width 1280 gives 157.95, which truncates to 157; 157
        // is odd, so the check below moves it to 158.
        detectRect.left = (int) (guideSize.left * width);
        detectRect.top = (int) (guideSize.top * height);
        detectRect.right = (int) (guideSize.right * width);
        detectRect.bottom = (int) (guideSize.bottom * height);
        //检测框的四条边为奇数时向内收缩1
        if (isOdd(detectRect.left)) {
            detectRect.left += 1;
        }
        if (isOdd(detectRect.top)) {
            detectRect.top += 1;
        }
        if (isOdd(detectRect.right)) {
            detectRect.right -= 1;
        }
        if (isOdd(detectRect.bottom)) {
            detectRect.bottom -= 1;
        }
        RectF cardSize;
        if (chineseMode) {
            cardSize = guideView.getCardPosition(scanSide);
        } else {
            cardSize = guideViewH.getCardPosition(scanSide);
        }
        //获取证件的宽度 以及高度
        int cardWidth = (int) (cardSize.right - cardSize.left);
        int cardHeight = (int) (cardSize.bottom - cardSize.top);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sideIconView.getLayoutParams());
        int size_threshold = (int) getResources().getDimension(R.dimen.idcard_checktrue_rect_big_offset);
        // The overlay is the card grown by the threshold and centred on it. For example, a 600x380
        // card with a threshold of 20 gives 620x400, and the top margin is card.top - 10.
        layoutParams.width = cardWidth + size_threshold;
        layoutParams.height = cardHeight + size_threshold;
        layoutParams.topMargin = (int) cardSize.top - size_threshold / 2;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // One LayoutParams object is shared by all four overlay views, so they stay stacked
        // exactly over the card.
        breathView.setLayoutParams(layoutParams);
        sideIconView.setLayoutParams(layoutParams);
        chinaLightView.setLayoutParams(layoutParams);
        peopleLightView.setLayoutParams(layoutParams);
        //底部提示文案
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(tipText.getLayoutParams());
        tipLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tipLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The hint text sits below the card, with a gap of twice the threshold.
        tipLayoutParams.topMargin = (int) cardSize.bottom + size_threshold * 2;
        tipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipText.setLayoutParams(tipLayoutParams);
        //提示Toast
        RelativeLayout.LayoutParams toastLayoutParams = new RelativeLayout.LayoutParams(toastLayout.getLayoutParams());
        toastLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        toastLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Centres the toast vertically on the overlay, raised by the padding dimension. For
        // example, a top of 290 and a height of 400 give 490 minus the padding.
        toastLayoutParams.topMargin = layoutParams.topMargin + (layoutParams.height / 2) - (int) getResources().getDimension(R.dimen.checktrue_toast_text_padding_height);
        toastLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toastLayout.setLayoutParams(toastLayoutParams);
        //校验成功的图标
        RelativeLayout.LayoutParams tickLayoutParams = new RelativeLayout.LayoutParams(tickView.getLayoutParams());
        tickLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tickLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The tick uses the same centring as the toast, offset by its own background height.
        tickLayoutParams.topMargin = layoutParams.topMargin + (layoutParams.height / 2) - (int) getResources().getDimension(R.dimen.checktrue_bg_tick_bg_height);
        tickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tickView.setLayoutParams(tickLayoutParams);
    }


    private IDCardAttr.IDCardSide cardSide;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        // From Android M onward the camera permission is checked at runtime. When it is missing,
        // the request goes out and the camera opens later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, HAND_CODE_CAMERA_PREVIEW);
                return;
            }
        }
        openCamera();
    }


    private void openCamera() {
        // A non-null return from openCamera is taken as success; on null a toast is shown and
        // detection stops.
        if (cameraHelper.openCamera(this) != null) {
            // Layout params are applied before the preview starts, so the texture view and the
            // guide share the same size.
            applyPreviewLayout();
            mHasSurface = true;
            applyPreviewSurface();
            cameraHelper.setPreviewCallback(this);
            // Resetting the last type and openTime here restarts the 5-second quiet window and the
            // repeat tracking on every open.
            lastResultType = IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_UNKNOWN;
            openTime = System.currentTimeMillis();
            // Enabled only after the callback is attached, so frames are queued only once all
            // preview setup has run.
            previewEnabled = true;
            // Posted rather than called directly, so the rectangle is computed after the layout
            // changes queued above have been handled.
            mTextureView.post(new Runnable() {
                @Override
                public void run() {
                    updateDetectRect();
                }
            });
            // An existing worker is reused, and it is started only when it is not already running.
            if (recognizeThread == null) {
                recognizeThread = new RecognizeThread();
            }
            if (!recognizeThread.isAlive()) {
                recognizeThread.start();
            }
            //呼吸动画
            fadeView(breathView);
            fadeView(tipText);
        } else {
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_SHORT).show();
            stopDetection();
        }
    }

    private void applyPreviewLayout() {
        // The same params go to the guide and the texture view, so the guide frame lies exactly
        // over the preview; in landscape both are also centred horizontally.
        RelativeLayout.LayoutParams layoutParams = cameraHelper.getLayoutParam(this);
        if (chineseMode) {
            guideView.setLayoutParams(layoutParams);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            guideViewH.setLayoutParams(layoutParams);
        }
        mTextureView.setLayoutParams(layoutParams);
        if (!chineseMode) {
            // The landscape title bar copies the preview params but wraps its height, so it spans
            // the preview's width.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(layoutParams);
            titleParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            titleBarH.setLayoutParams(titleParams);
        }
    }

    /**
     * Worker loop that takes frames from frameQueue, runs recognition off the UI thread and posts
     * each outcome back to the UI thread.
     */
    private class RecognizeThread extends Thread {
        /**
         * Set by stopDetection or onDestroy, and by the worker itself after a valid result. It is
         * checked after each take, so the loop exits when the next frame arrives.
         */
        boolean finished = false;

        void setFinished(boolean finished) {
            this.finished = finished;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until a frame is queued. interrupt() from stopDetection or onDestroy
                    // wakes it with an exception, which the outer catch absorbs and which ends
                    // run().
                    final byte[] data = frameQueue.take();
                    if (data == null) {
                        break;
                    }
                    if (finished) {
                        break;
                    }
                    if (!previewEnabled) {
                        continue;
                    }
                    int previewWidth = cameraHelper.cameraWidth;
                    int previewHeight = cameraHelper.cameraHeight;
                    // Rotation uses the camera's own width and height plus its display angle. The
                    // swap below then describes the rotated frame in portrait, for example
                    // 1280x720 becoming 720x1280.
                    final byte[] imageData = FrameUtils.rotate(data, previewWidth, previewHeight,
                            cameraHelper.getCameraAngle(IDCardRecognizeActivity.this));
                    if (chineseMode) {
                        previewWidth = cameraHelper.cameraHeight;
                        previewHeight = cameraHelper.cameraWidth;
                    }


                    // Each frame is checked with its dimensions, the selected cardSide and the
                    // current detectRect, producing an IDCardQualityResult.
                    final IDCardQualityResult result = recognizer.a(imageData, previewWidth, previewHeight,
                            cardSide, detectRect);
                    qualityResult = result;

                    final boolean valid = result.isValid();
                    // A valid frame marks the worker finished. Its UI runnable is still posted,
                    // and the loop stops at the next take.
                    recognizeThread.setFinished(valid);
                    // The results go to the UI thread because every branch below changes views or
                    // starts animators.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                onCardCaptured();
                            } else {
                                // Reads the result of the frame this runnable was posted for.
                                IDCardQualityResult.IDCardResultType type = result.eRG;

                                // These six failure types hide the centre side icon; every other
                                // type, such as NEEDFRONT, NEEDBACK or NOTIDCARD, shows it.
                                if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NONE ||
                                        type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTINBOUND ||
                                        type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTCLEAR ||
                                        type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT ||
                                        type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_HAVESHADOW ||
                                        type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_CONVERT) {
                                    //隐藏中间icon
                                    hideSideIcon();
                                } else {
                                    showSideIcon();
                                }
                                handleQualityResult(type);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The camera is not released on pause; it closes in onSurfaceTextureDestroyed.
        super.onPause();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        // Closes the camera and clears mHasSurface, so applyPreviewSurface will not start a
        // preview on a surface that is gone.
        if (cameraHelper != null) {
            cameraHelper.closeCamera();
        }
        mHasSurface = false;
        arg0.release();
        // Returns false because the texture was already released on the line above; TextureView
        // expects the client to release it when false is returned.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
    }

    /**
     * Runs on the UI thread for a valid frame. It freezes the screen (no toast, no guide line, a
     * tick instead of the breathing overlay), then returns qualityResult.
     */
    private void onCardCaptured() {
        hideToast();
        disableGuideLine();
        breathView.setVisibility(View.GONE);
        tickView.setVisibility(View.VISIBLE);
        finishWithResult(qualityResult);
    }

    /**
     * 将检测结果返回给调用方
     */
    private void finishWithResult(IDCardQualityResult result) {
        // Front maps to 0 and "front"; anything else maps to 1 and "back".
        int side = cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? 0 : 1;
        String sfzType = side == 0 ? "front" : "back";
        try {
            // An empty byte array makes decodeBitmap return null, and requireNonNull then throws.
            // The catch below turns that, or any other failure, into a "400" result.
            byte[] cutFaceBytes = ByteUtils.toByteArray(result.aXM());
            Bitmap bitmap = decodeBitmap(cutFaceBytes);
            String base64 = bitmapToBase64(Objects.requireNonNull(bitmap));
            Intent intent = new Intent();
            intent.putExtra("data", new DetectModel("200", base64, "拍摄成功", sfzType, "", ""));
            // Both paths report RESULT_OK; the caller tells success from failure by the "200" or
            // "400" code inside the DetectModel.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.putExtra("data", new DetectModel("400", "", "拍摄失败", "", "", ""));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 将byte数组转成Bitmap
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap;
        int len = bytes.length;
        // Zero length yields null without calling the decoder. BitmapFactory also returns null for
        // bytes it cannot decode.
        if (len == 0) {
            bitmap = null;
        } else {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, len);
        }
        return bitmap;
    }

    /**
     * 将bitmap转成base64
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The first pass uses quality 100. The loop recompresses while the output is over 1024 KB
        // by integer division, which means 1,049,600 bytes or more.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 1024) {
            //循环判断如果压缩后图片是否大于1M,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Quality steps down by 10 per pass (90, 80, 70, ...); for example, a 1.5 MB image at
            // 100 is retried at 90, then at 80 if it is still too big.
            options -= 10;//每次都减少10
        }
        byte[] bytes = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the caller receives a multi-line
        // string.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Runs on the UI thread for each invalid frame and turns the failure type into a toast, plus
     * tip animations when one type persists.
     */
    private void handleQualityResult(IDCardQualityResult.IDCardResultType type) {
        try {
            //相机打开5秒内以及上次提示后500毫秒内不处理
            if (System.currentTimeMillis() - openTime <= 5000) {
                return;
            }
            if (System.currentTimeMillis() - lastToastTime < 500) {
                return;
            }
            boolean sameType = false;
            if (type == lastResultType) {
                if (firstFrame) {
                    lastTime = firstResultTime = System.currentTimeMillis();
                    firstFrame = false;
                }
                // This leaves lastTime at the current time, so lastTime - firstResultTime is how
                // long this type has repeated.
                lastTime += System.currentTimeMillis() - lastTime;
                sameType = true;
            } else {
                // A new type restarts the run. If a toast is visible, it is only hidden and
                // stamped, so the new message can appear 500 ms later at the earliest.
                lastTime = firstResultTime = System.currentTimeMillis();
                //类型变化且当前有Toast显示时，先隐藏Toast
                if (isToastShowing()) {
                    lastResultType = type;
                    hideToast();
                    lastToastTime = System.currentTimeMillis();
                    return;
                }
            }

            // Example: NOTCLEAR first seen at t=6000 and still reported at t=8100 gives 2100 >
            // 2000, which starts the tip blink, the matching side light and autofocus once.
            if (lastTime - firstResultTime > 2000) {
                //同一结果持续超过2秒时，只触发一次提示动画和对焦
                if (tipReset) {
                    tipReset = false;
                    startTipAnimation();
                    if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NEEDFRONT) {
                        startPeopleLightAnimation();
                    } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NEEDBACK) {
                        startChinaLightAnimation();
                    }
                    triggerFocus();
                }
            } else {
                // A run of under 2 seconds re-arms the tip and stops any tip or light animation
                // still running.
                tipReset = true;
                stopTipAnimation();
                stopPeopleLightAnimation();
                stopChinaLightAnimation();
            }
            lastResultType = type;
            String message = "";
            // Types not listed here, such as NONE or UNKNOWN, leave the message empty: no toast is
            // shown and lastToastTime is unchanged.
            if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTIDCARD) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_1);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTINBOUND) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_2);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTCLEAR) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_3);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_4);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_HAVESHADOW) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_5);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NEEDFRONT) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_6);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NEEDBACK) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_7);
            } else if (type == IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_CONVERT) {
                message = getResources().getString(R.string.remind_idcard_quality_failed_8);
            }

            if (!"".equals(message)) {
                //如果相同，直接更新文字即可，并且不重新倒计时
                if (sameType) {
                    showToast(message, false);
                } else {
                    showToast(message, true);
                }

                lastToastTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showSideIcon() {
        sideIconView.setVisibility(View.VISIBLE);
    }

    private void hideSideIcon() {
        sideIconView.setVisibility(View.GONE);
    }

    /**
     * Any exception from autoFocus is printed and swallowed, so a focus failure never breaks
     * result handling.
     */
    public void triggerFocus() {
        try {
            if (cameraHelper != null) {
                cameraHelper.autoFocus();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void startTipAnimation() {
        authTipView.setVisibility(View.VISIBLE);
        // The tip blinks between alpha 0.3 and 0.8 over 500 ms, reversing each time; 300 repeats
        // make 301 passes, about 150 seconds.
        tipAnimator = ObjectAnimator.ofFloat(authTipView, "alpha", 0.3f, 0.8f, 0.3f);
        long animatorTime = 500;
        tipAnimator.setDuration(animatorTime);
        tipAnimator.setRepeatCount(300);
        tipAnimator.setInterpolator(new LinearInterpolator());
        tipAnimator.setRepeatMode(ValueAnimator.REVERSE);
        tipAnimator.start();
    }

    private void showToast(String text, boolean needSet) {
        // Does nothing while the toast is already visible, so its text is only set when it first
        // appears.
        if (!isToastShowing()) {
            toastLayout.setVisibility(View.VISIBLE);
            toastText.setText(text);
            if (needSet) {
                // The timer fires on its own thread after 1000 ms and hands hideToast back to the
                // UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideToast();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    private void hideToast() {
        // Hiding the toast also stops and hides the tip blink.
        toastLayout.setVisibility(View.GONE);
        stopTipAnimation();
    }

    private boolean isToastShowing() {
        return toastLayout.getVisibility() == View.VISIBLE;
    }

    public void stopTipAnimation() {
        if (tipAnimator != null) {
            // cancel() followed by end() leaves the animator stopped and finished; the view is
            // hidden even when no animator exists.
            tipAnimator.cancel();
            tipAnimator.end();
            tipAnimator.removeAllListeners();
            tipAnimator.removeAllUpdateListeners();
            tipAnimator = null;
        }
        authTipView.setVisibility(View.GONE);
    }

    private void stopPeopleLightAnimation() {
        if (peopleLightAnimator != null) {
            peopleLightAnimator.cancel();
            peopleLightAnimator.end();
            peopleLightAnimator = null;
        }
        peopleLightView.setVisibility(View.GONE);
    }

    private void stopChinaLightAnimation() {
        if (chinaLightAnimator != null) {
            chinaLightAnimator.cancel();
            chinaLightAnimator.end();
            chinaLightAnimator = null;
        }
        chinaLightView.setVisibility(View.GONE);
    }

    private void startChinaLightAnimation() {
        chinaLightView.setVisibility(View.VISIBLE);
        // The light pulses between 0.2 and 0.8 alpha over 500 ms with 100 reversing repeats, about
        // 50 seconds.
        chinaLightAnimator = ObjectAnimator.ofFloat(chinaLightView, "alpha", 0.2f, 0.8f, 0.2f);
        long animatorTime = 500;
        chinaLightAnimator.setDuration(animatorTime);
        chinaLightAnimator.setRepeatCount(100);
        chinaLightAnimator.setInterpolator(new LinearInterpolator());
        chinaLightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        chinaLightAnimator.start();
    }

    private void startPeopleLightAnimation() {
        peopleLightView.setVisibility(View.VISIBLE);
        peopleLightAnimator = ObjectAnimator.ofFloat(peopleLightView, "alpha", 0.2f, 0.8f, 0.2f);
        long animatorTime = 500;
        peopleLightAnimator.setDuration(animatorTime);
        peopleLightAnimator.setRepeatCount(100);
        peopleLightAnimator.setInterpolator(new LinearInterpolator());
        peopleLightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        peopleLightAnimator.start();
    }

    /**
     * Stops both light pulses and the two endless fade pulses. The final two calls only hide the
     * light views, since their animators are already null by then.
     */
    private void stopAllAnimations() {
        if (chinaLightAnimator != null) {
            chinaLightAnimator.cancel();
            chinaLightAnimator.end();
            chinaLightAnimator.removeAllListeners();
            chinaLightAnimator.removeAllUpdateListeners();
            chinaLightAnimator = null;
        }
        if (peopleLightAnimator != null) {
            peopleLightAnimator.cancel();
            peopleLightAnimator.end();
            peopleLightAnimator.removeAllListeners();
            peopleLightAnimator.removeAllUpdateListeners();
            peopleLightAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.end();
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator = null;
        }
        if (breathAnimator != null) {
            breathAnimator.cancel();
            breathAnimator.end();
            breathAnimator.removeAllListeners();
            breathAnimator.removeAllUpdateListeners();
            breathAnimator = null;
        }
        stopChinaLightAnimation();
        stopPeopleLightAnimation();
    }

    //禁用框框
    private void disableGuideLine() {
        // Only the guide shown for the current orientation is told to stop drawing its line.
        if (chineseMode) {
            guideView.setDrawLine(false);
        } else {
            guideViewH.setDrawLine(false);
        }
    }

    /**
     * tipText's animator is kept in fadeAnimator and any other view's in breathAnimator; a new
     * call cancels the animator it replaces.
     */
    private void fadeView(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator previous = view == tipText ? fadeAnimator : breathAnimator;
        if (previous != null) {
            previous.cancel();
        }
        ObjectAnimator animator;
        if (view == tipText) {
            // The hint text only dims to 0.3 so it stays readable; other views fade fully out and
            // back.
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.3f, 1.f);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f, 1.f);
        }

        animator.setDuration(1500);
        // An infinite repeat means the pulse runs until stopAllAnimations cancels it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
        if (view == tipText) {
            fadeAnimator = animator;
        } else {
            breathAnimator = animator;
        }
    }

    public boolean isOdd(int value) {
        // Also works for negatives: -3 % 2 is -1, which is not 0, so -3 counts as odd.
        return value % 2 != 0;
    }

    @Override
    public void onClick(View v) {
        // Both back buttons end detection the same way as the hardware back key.
        if (v.getId() == R.id.rl_megvii_idcard_cn_goback
                || v.getId() == R.id.rl_megvii_idcard_cn_goback_h) {
            stopDetection();
        } else if (v.getId() == R.id.idcardscan_cn_layout_guide
                || v.getId() == R.id.idcardscan_cn_layout_guide_h
                || v.getId() == R.id.idcardscan_cn_layout_surface) {// 单击聚焦。
            if (cameraHelper != null) {
                cameraHelper.autoFocus();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /***
         * 拦截返回键，停止检测并退出
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopDetection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopDetection() {
        try {
            if (recognizeThread != null) {
                // Order matters: set the flag, interrupt to wake the blocked take(), and join so
                // the worker is not still inside recognition when the recognizer is released
                // below.
                recognizeThread.setFinished(true);
                recognizeThread.interrupt();
                recognizeThread.join();
                recognizeThread = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Clears any pending frame so it is not kept after shutdown.
        if (frameQueue != null) {
            frameQueue.clear();
        }

        // Released only after the join above; it is nulled so onDestroy skips a second release.
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }

        stopAllAnimations();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown for exits that bypass stopDetection, such as finishWithResult.
        // Fields already nulled by stopDetection make these steps no-ops.
        super.onDestroy();
        try {
            if (recognizeThread != null) {
                recognizeThread.setFinished(true);
                recognizeThread.interrupt();
                recognizeThread.join();
                recognizeThread = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        stopAllAnimations();
    }
}
