/*
 * Presents a camera preview in picture mode and routes the user's input into it. The constructor
 * builds a CameraPreviewRecorder on the view's surface and feeds every touch on that surface to
 * two detectors: a single tap triggers autofocus, and a pinch changes the zoom. Flash and
 * camera-switch requests go straight to the controller. A picture is taken with callbacks that run
 * each result on the UI thread before passing it to the view. A 20 ms self-reposting timer counts
 * up to 30 seconds and then calls stopRecord.
 */
package com.galvonex.camera.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

import com.galvonex.camera.business.CameraErrorListener;
import com.galvonex.camera.business.CameraPreviewRecorder;
import com.galvonex.camera.business.CaptureInfo;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.capture.CameraUtils;
import com.galvonex.camera.preview.CameraController;
import com.galvonex.log.Logger2;

/**
 * 相机预览控制类
 * 实现单击聚焦功能。拍照功能。
 * 双指放大缩小功能。切换相机功能（前置，后置）。
 */
public class CameraPresenter implements CameraController.PreviewCallback, CaptureInfo {
    private static final String TAG = "a";
    protected Activity mActivity;
    protected CameraErrorListener cameraView;
    private String savePath;
    /**
     * Created with no looper argument, so it is bound to the looper of the constructing thread,
     * and the timer's reposts run there.
     */
    private final Handler handler = new Handler();
    protected RecordTimer recordTimer = new RecordTimer();
    /**
     * Elapsed milliseconds, advanced only by RecordTimer in 20 ms steps.
     */
    private long recordedDuration = 0;
    private CameraPreviewRecorder cameraController;
    // 手势监听类
    private GestureDetector mDetector;
    // 缩放监听类
    private ScaleGestureDetector mScaleDetector;

    /**
     * init runs inside the constructor, so the controller and detectors exist before any other
     * method is called; cameraView may be null.
     */
    public CameraPresenter(Activity mActivity, String savePath, CameraErrorListener cameraView) {
        this.mActivity = mActivity;
        this.cameraView = cameraView;
        this.savePath = savePath;
        init();
    }

    private void init() {
        cameraController = new CameraPreviewRecorder(mActivity, cameraView, this);
        cameraController.setMode(2);
        // 初始化手势和缩放监听类，提供聚焦和缩放功能
        mDetector = new GestureDetector(mActivity, new TapListener());
        mScaleDetector = new ScaleGestureDetector(mActivity, new ScaleListener());
        // If the view or its surface is null, no surface is attached and no touch listener is set,
        // so tap focus and pinch zoom never fire.
        if (cameraView != null) {
            SurfaceView surfaceView = cameraView.getSurfaceView();
            if (surfaceView != null) {
                cameraController.setSurfaceView(surfaceView);
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Both detectors see every event, so one gesture can drive both; returning
                        // true consumes ACTION_DOWN, which keeps the later moves of the gesture
                        // coming to this listener.
                        mDetector.onTouchEvent(event);
                        mScaleDetector.onTouchEvent(event);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onPreviewStarted() {
        if (cameraView != null) {
            // Once the preview starts, the device's camera count is reported to the view through
            // onProgressChanged.
            cameraView.onProgressChanged(Camera.getNumberOfCameras());
        }
    }

    @Override
    public void onPreviewReady() {
        // Passing null focuses without reporting a touch point to the view.
        focusAt(null);
    }

    // 单击聚焦监听类
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger2.debug(TAG, "onSingleTapUp: \u5355\u51fb\u4e8b\u4ef6");
            // 单点对焦
            CameraPresenter.this.focusAt(e);
            return true;
        }
    }

    /**
     * 手动对焦，传入触摸事件时通知界面对焦位置
     *
     * @param e 触摸事件，可为 null
     */
    public void focusAt(MotionEvent e) {
        // Raw screen coordinates are used, not coordinates relative to the view.
        if (cameraView != null && e != null) {
            cameraView.onFocusChanged(e.getRawX(), e.getRawY());
        }
        // Autofocus runs whether or not there is an event, and its success flag is passed to the
        // view through onFlashChanged.
        cameraController.getCameraManager().autoFocus(true, new CameraController.FocusCallback() {
            @Override
            public void onFocusResult(boolean success) {
                Logger2.debug(TAG, "onManualFocus: " + success);
                if (cameraView != null) {
                    cameraView.onFlashChanged(success);
                }
            }
        });
    }

    // 双指缩放监听类，调整相机缩放倍数
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * The zoom committed at the end of the last pinch, starting at 1.
         */
        private float currentScale = 1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector measuring the factor from the start of the
            // gesture. From a committed 1.5, a factor of 1.2 previews a zoom of 1.5 + 1.2 - 1 =
            // 1.7.
            float cs = currentScale + detector.getScaleFactor() - 1;
            cameraController.getCameraManager().setZoom(cs);
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            currentScale = detector.getScaleFactor() + currentScale - 1;
            // Keeps the value setZoom returns rather than the computed one, so the next pinch
            // starts from what the manager applied.
            currentScale = cameraController.getCameraManager().setZoom(currentScale);
        }
    }

    /**
     * 更新当前录制时长，达到上限时停止录制
     */
    class RecordTimer implements Runnable {
        @Override
        public void run() {
            // Each run adds 20 ms, so the 30000 ms limit is reached after 1500 ticks; at the limit
            // the timer stops reposting and calls stopRecord.
            recordedDuration += 20;
            if (cameraView != null) {
                cameraView.onRecordTick(recordedDuration);
            }
            if (recordedDuration >= 30000) {
                stopRecord();
            } else {
                // Reposts the same recordTimer instance, keeping the 20 ms cadence.
                handler.postDelayed(recordTimer, 20);
            }
        }
    }

    @Override
    public Point getPreviewSize() {
        return cameraController.getPreviewSize();
    }

    @Override
    public void setFlashState(FlashState state) {
        cameraController.getCameraManager().setFlashState(state);
    }

    @Override
    public FlashState getFlashState() {
        return cameraController.getCameraManager().getFlashState();
    }

    @Override
    public boolean isFlashSupported() {
        return cameraController.getCameraManager().hasFlash();
    }

    @Override
    public void switchCamera() {
        // A switch failure is logged, and the view is told through onRecordResumed.
        try {
            cameraController.switchCamera(cameraView);
        } catch (Exception e) {
            Logger2.debug(TAG, e.getMessage());
            if (cameraView != null) {
                cameraView.onRecordResumed();
            }
        }
    }

    @Override
    public boolean isFrontCamera() {
        return cameraController.isFrontCamera();
    }

    @Override
    public boolean isRecording() {
        // Always returns false.
        return false;
    }

    @Override
    public void startRecord() {
        // A null or empty path is replaced by CameraUtils' output path and kept in the field, so
        // getOutputPath returns the path actually used.
        if (TextUtils.isEmpty(savePath)) {
            savePath = CameraUtils.getImageOutputPath();
        }
        cameraController.setSavePath(savePath);
        // All three callbacks are skipped when cameraView is null; otherwise they hop to the UI
        // thread with runOnUiThread.
        cameraController.takePicture(new CameraController.CaptureCallback() {
            @Override
            public void onCaptureStateChanged(final boolean success) {
                if (cameraView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug(TAG, "onTakePictureFinished: " + success);
                            // The capture-state result goes to the view through onCameraSwitched.
                            cameraView.onCameraSwitched(success);
                        }
                    });
                }
            }

            @Override
            public void onCaptureResult(final boolean success, final Bitmap bitmap, final boolean flip, final int degree, final int size) {
                if (cameraView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug(TAG, "onPhotoBitmapLoad: " + success);
                            // The loaded bitmap goes to the view together with its flip, rotation
                            // and size values.
                            cameraView.onPhotoTaken(success, bitmap, flip, degree, size);
                        }
                    });
                }
            }
        }, new CameraController.PictureCallback() {
            @Override
            public void onPictureTaken(final boolean success, final Bitmap bitmap, final int size) {
                if (cameraView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug(TAG, "onPhotoSaveResult: " + success);
                            // The save result and size go to the view through
                            // onOrientationChanged.
                            cameraView.onOrientationChanged(success, size);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void releaseCamera() {

    }

    @Override
    public void openCamera() {

    }

    @Override
    public void destroy() {
        // Only the controller is released here.
        cameraController.destroy();
    }

    @Override
    public String getOutputPath() {
        return savePath;
    }
}
