/*
 * Drives video recording on top of a camera preview recorder and reports progress, errors and
 * results to a CameraErrorListener. The constructor builds the recorder and wires touch gestures
 * on the listener's SurfaceView, so taps start a focus and pinches change zoom. Starting recording
 * goes through openCamera, which toggles the recorder and starts RecordTimer on a Handler. The
 * timer, stopRecord and releaseCamera share elapsedMillis and the single recordTimer instance, and
 * every stop path removes pending timer posts before touching the recorder.
 */
package com.galvonex.camera.video;

import android.app.Activity;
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
import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;

/**
 * 录制视频的控制类
 */
public class VideoCaptureController implements CameraController.PreviewCallback, CaptureInfo {


    private static final String TAG = "a";

    protected Activity mActivity;

    protected CameraErrorListener callback;

    /**
     * Bound to the looper of the thread that constructs the controller, so timer ticks and the
     * auto-stop run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * One reused instance, so removeCallbacks(recordTimer) cancels every pending post before a
     * restart or stop.
     */
    protected  RecordTimer recordTimer = new RecordTimer();

    /** 已录视频的时间长度（ms) */
    private long elapsedMillis = 0;

    private CameraPreviewRecorder recorder;
    private String outputPath;


    public VideoCaptureController(Activity activity, String path, final CameraErrorListener l) {
        mActivity = activity;
        this.outputPath = path;
        callback = l;
        init();
    }

    private void init() {
        // The save path set here is a default that openCamera overwrites with outputPath before
        // each recording.
        recorder = new CameraPreviewRecorder(mActivity, callback, this);
        recorder.setMode(1);
        String videoPath = CameraUtils.getVideoOutputPath();
        recorder.setSavePath(videoPath);
        mDetector = new GestureDetector(mActivity,new TapListener());
        mScaleDetector = new ScaleGestureDetector(mActivity, new ScaleListener());
        if (callback != null) {
            final SurfaceView surfaceView = callback.getSurfaceView();
            if (null != surfaceView) {
                recorder.setSurfaceView(surfaceView);
                // Every touch goes to both detectors and is always consumed, so the SurfaceView
                // receives no other touch handling.
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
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
        if (null != callback) {
            // The number of cameras on the device is reported through onProgressChanged.
            int cameraCount = Camera.getNumberOfCameras();
            callback.onProgressChanged(cameraCount);
        }
    }

    @Override
    public void onPreviewReady() {
        // A null event focuses without reporting a focus point to the listener.
        this.manualFocus(null);
    }


    /** 聚焦 */
    public void manualFocus(MotionEvent event) {
        if (null != callback && null != event) {
            callback.onFocusChanged(event.getRawX(), event.getRawY());
        }
        // The focus outcome reaches the listener through onFlashChanged, not through a
        // focus-specific callback.
        this.recorder.getCameraManager().autoFocus(false, new CameraController.FocusCallback() {
            @Override
            public void onFocusResult(boolean autoFocusSuccess) {
                Logger2.debug(TAG, "onManualFocus: " + autoFocusSuccess);
                if(callback!= null){
                    callback.onFlashChanged(autoFocusSuccess);

                }
            }
        });
    }

    @Override
    public Point getPreviewSize() {
        return recorder.getPreviewSize();
    }

    @Override
    public void startRecord() {


    }

    @Override
    public void openCamera() {
        // Null or empty outputPath falls back to the default video path, and that value is kept
        // for getOutputPath.
        if(TextUtils.isEmpty(outputPath)){
            outputPath = CameraUtils.getVideoOutputPath();
        }
        recorder.setSavePath(outputPath);
        elapsedMillis = 0;
        try {
            // Clears any timer still pending from an earlier recording, so two timers never
            // advance elapsedMillis at once.
            handler.removeCallbacks(recordTimer);
            // Any exception here or in the listener calls below goes to onError with code 10006
            // and the exception message.
            recorder.toggleRecord();
            if (null != callback) {
                callback.onRecordTick(0);
                callback.onRecordPrepared();
            }
            // The first tick is delayed 500 ms, and later ticks follow every 20 ms.
            handler.postDelayed(recordTimer, 500);
        } catch (Exception e) {
            Logger2.debug(TAG, "startRecord failed:" + e.getMessage());
            String msg = e.getMessage();
            if (null != callback) {
                callback.onError(10006, msg);
            }
        }
    }

    @Override
    public void releaseCamera() {


        // Stopping while idle does nothing: no discard, flash change or callback.
        if (recorder.isRecording()) {
            handler.removeCallbacks(recordTimer);
            recorder.stopAndDiscard();
            this.recorder.getCameraManager().turnFlashOff();
            if (null != callback) {
                callback.onRecordPaused();
            }
        }


    }

    /** 停止视频录制 */
    @Override
    public void stopRecord() {
        if (recorder.isRecording()) {
            handler.removeCallbacks(recordTimer);
            recorder.stopAndSave();
            this.recorder.getCameraManager().turnFlashOff();
            if (null != callback) {
                // The size is read from the saved file after stopAndSave returns.
                callback.onRecordFinished(recorder.getSavePath(), FileUtils4.getFileSize(recorder.getSavePath()));
            }
        }
    }

    @Override
    public void setFlashState(FlashState state) {
        recorder.getCameraManager().setFlashState(state);
    }

    @Override
    public FlashState getFlashState() {
        return recorder.getCameraManager().getFlashState();
    }


    @Override
    public void switchCamera() {
        try {
            // A failed switch makes the listener return to its preview through onPreviewBack
            // instead of getting an error code.
            this.recorder.switchCamera(callback);
        } catch (Exception e) {
            Logger2.debug(TAG, "switch camera failed:" + e.getMessage());
            if (callback != null) {
                callback.onPreviewBack();
            }

        }
    }

    @Override
    public boolean isFrontCamera() {
        return recorder.isFrontCamera();
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }


    /** 释放资源 */
    @Override
    public void destroy() {
        // The timer is removed first so no tick calls stopRecord on a destroyed recorder.
        handler.removeCallbacks(recordTimer);
        recorder.destroy();
    }

    @Override
    public boolean isFlashSupported() {
        return recorder.getCameraManager().hasFlash();
    }

    class RecordTimer implements Runnable {

        @Override
        public void run() {
            // Counts ticks, not wall-clock time: each run adds 20 ms however late the Handler
            // delivered it. For example, reaching 30000 takes 1500 ticks, so recording lasts at
            // least about 30.5 s counting the initial 500 ms delay.
            elapsedMillis += 20;
            if (null != callback) {
                callback.onRecordTick(elapsedMillis);
            }
            if (elapsedMillis >= 30000) {
                // 录制时长达到 30 秒，自动停止录制
                stopRecord();
            } else {
                // 未达到最大时长，继续计时
                handler.postDelayed(recordTimer, 20);
            }
        }
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Logger2.debug(TAG,"onSingleTapUp: 单击事件");
            manualFocus(event);
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        /**
         * Zoom committed at the end of the last pinch, kept as the value setZoom actually applied.
         */
        private float lastScale = 1f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps accumulating, so this factor is
            // relative to the start of the gesture.
            float scaleFactor = detector.getScaleFactor();
            // Previews the zoom without saving it. For example, lastScale 1.0 and a cumulative
            // factor of 1.3 give 1.3.
            float scale = lastScale+scaleFactor-1;
            recorder.getCameraManager().setZoom(scale);
            return false;

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            lastScale = lastScale+scaleFactor-1;

            // Storing the value setZoom returns makes the next pinch start from the zoom the
            // camera really applied.
            float realZoom = recorder.getCameraManager().setZoom(lastScale);
            lastScale = realZoom;

        }
    }
}
