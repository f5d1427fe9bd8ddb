/*
 * Drives one Android camera session for a SurfaceView: live preview, still photos, video recording
 * or audio-only recording, depending on the mode. When the surface is created, the maximum view
 * size is recorded, the preview is started through the CameraController, the view is resized to
 * the chosen preview size and a recording profile is built from it. Photos are decoded, rotated
 * and mirrored on a worker thread, then saved. Recording runs through prepareRecorder, start, then
 * one of the stop methods, with mIsRecording guarding each step. Surface destruction discards any
 * recording and releases both the camera and the recorder.
 */
package com.galvonex.camera.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galvonex.camera.capture.CameraUtils;
import com.galvonex.camera.event.CameraEvent;
import com.galvonex.camera.preview.CameraController;
import com.galvonex.camera.preview.CameraOrientation;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.util.DeviceUtils;
import com.galvonex.log.Logger2;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * function:摄像头录制管理类
 */

public class CameraPreviewRecorder implements SurfaceHolder.Callback {
    private static final String TAG = "a";
    /**
     * Set only after MediaRecorder.start succeeds and cleared by every stop path, so the stop
     * methods can tell whether a recorder is live.
     */
    private boolean mIsRecording;
    // 0: 录音, 1: 录像, 2: 视频预览
    private int mode;

    private SurfaceHolder surfaceHolder;
    private SurfaceView mSurfaceView;
    private CamcorderProfile camcorderProfile;
    /**
     * Upper bounds for the preview view, taken from the SurfaceView on the first surfaceCreated
     * and kept afterwards, because they are only filled while still zero.
     */
    private int mMaxWidth, mMaxHeight;
    /**
     * Size last given to the SurfaceView by resetSurfaceViewSize; zero until the first preview
     * size is found.
     */
    private int previewWidth, previewHeight;

    private final CameraErrorListener errorListener;
    private String savePath;
    private MediaRecorder mMediaRecorder;
    /**
     * Owns the Camera instance; this class only asks it to open, preview, lock, unlock, switch or
     * release.
     */
    private final CameraController cameraManager;
    private final OrientationListener orientationListener;
    private final Activity activity;
    /**
     * Shared with the controller, so preview orientation, decoded-photo rotation and the video
     * orientation hint come from one place.
     */
    private final CameraOrientation rotationHelper;

    public CameraPreviewRecorder(Activity activity, final CameraErrorListener errorListener, CameraController.PreviewCallback previewCallback) {
        this.errorListener = errorListener;
        this.activity = activity;

        rotationHelper = new CameraOrientation(activity);

        cameraManager = new CameraController(rotationHelper, previewCallback);
        orientationListener = new OrientationListener(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * @return 是否正在录制
     */
    public boolean isRecording() {
        return mIsRecording;
    }


    /**
     * 设置SurfaceView
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        surfaceHolder = mSurfaceView.getHolder();
        // Applies whatever preview size has been computed so far, which is zero before any preview
        // has run.
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        // deprecated setting, but required on Android versions prior to 3.0
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this object for surface callbacks; the preview only starts from
        // surfaceCreated.
        surfaceHolder.addCallback(this);
        Logger2.debug(TAG, "setSurfaceView previewW=" + previewWidth + ",previewH =" + previewHeight);
    }

    /**
     * @return 获取预览大小
     */
    public Point getPreviewSize() {
        // Returns null until resetSurfaceViewSize has stored a positive width and height.
        if (previewHeight > 0 && previewWidth > 0)
            return new Point(previewWidth, previewHeight);
        return null;
    }

    /**
     * 摄像头参数中是否带有 snapshot-picture-flip（仅 Android P 及以下）
     *
     * @param params 摄像头参数
     * @return 参数不为空、系统不高于 Android P 且带有该参数时为 true
     */
    private boolean isPictureFlipped(Camera.Parameters params) {
        boolean flipped = false;
        if (params != null) {
            // Flattens all parameters into one key=value string, so a substring search finds the
            // key without knowing its value.
            String flattened = params.flatten();
             // Only counts on API level P or lower; on newer systems the result is always false,
             // so front-camera photos are always mirrored in software.
             flipped = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                !TextUtils.isEmpty(flattened) && flattened.contains("snapshot-picture-flip");
        }
        return flipped;
    }
    /**
     * 拍照
     */
    public void takePicture(final CameraController.CaptureCallback captureCallback,
                            final CameraController.PictureCallback pictureCallback) {
        Logger2.debug(TAG, "takePicture.");
        final Camera camera = cameraManager.getCamera();
        if (camera != null) {
            try {
                // Set before capture so the controller can apply the picture flip parameter to
                // this shot.
                cameraManager.setPictureFlip("flip-v");
                camera.cancelAutoFocus();
                // Only the JPEG callback is supplied; shutter and raw callbacks are null, so data
                // holds the compressed image.
                camera.takePicture(null, null, new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(final byte[] data, Camera camera2) {
                        // Stops the preview once the frame is in; the preview is not restarted
                        // here.
                        camera.stopPreview();
                        if (captureCallback != null) {
                            captureCallback.onCaptureStateChanged(data != null && data.length > 0);
                        }

                        // Read once on the callback thread so the worker rotates for the device
                        // orientation at capture time, not at decode time.
                        final int rotation = orientationListener.getRotation();

                        // 前置摄像头且参数中没有自带翻转时需要镜像
                        final boolean flipped = !isPictureFlipped(camera.getParameters()) && isFrontCamera();
                        // Decoding, rotating and saving run on a named handler thread, keeping the
                        // heavy bitmap work off the camera callback.
                        MainThread.getThreadHandler("getShootBitmap").post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = decodeAndRotate(data);

                                // Example: a device orientation of 100 degrees maps to 90, so the
                                // bitmap is rotated 90 degrees on top of the display rotation.
                                int orientation = mapOrientationToRotation(rotation);

                                boolean isRotate = orientation != 0 || flipped;

                                if (isRotate) {
                                    bitmap = rotateBitmap(bitmap, orientation, flipped);
                                }
                                if (captureCallback != null) {
                                    Logger2.debug(TAG, "handleReturnShootBitmap.");
                                    captureCallback.onCaptureResult(bitmap != null, bitmap, isRotate, rotation, 0);
                                }

                                Logger2.debug(TAG, "savePhotoToLocal.");

                                // Saves whatever bitmap the steps above produced; pictureCallback
                                // receives the save outcome.
                                CameraUtils.savePhotoToAlbum(activity, bitmap, savePath, pictureCallback);

                            }
                        });
                    }
                });
            } catch (Exception e) {
                Logger2.error(TAG, "take photo occur exception:" + e.getMessage());
                if (captureCallback != null) {
                    captureCallback.onCaptureStateChanged(false);
                    captureCallback.onCaptureResult(false, null, false, 0, 0);
                }
            }
        }
    }

    /**
     * 从 byte 数组从解析 Bitmap,并旋转它
     */
    private Bitmap decodeAndRotate(byte[] data) {
        // Null or empty JPEG data gives null, matching the false state already sent to
        // onCaptureStateChanged.
        if (null != data && data.length > 0) {
            Bitmap decode = BitmapFactory.decodeByteArray(data, 0, data.length);

            // Rotates by the display orientation for the current facing, so the decoded image
            // matches what the preview showed before device tilt is applied.
            int degree = rotationHelper.computeDisplayOrientation(cameraManager.getCameraFacing(), false);

            Matrix matrix = new Matrix();
            matrix.setRotate(degree);

            Bitmap bitmap = Bitmap.createBitmap(decode, 0, 0, decode.getWidth(), decode.getHeight(), matrix, true);

            // createBitmap may return the source itself, for example when no rotation is needed,
            // so the source is recycled only when a new bitmap was made.
            if (bitmap != decode) {

                if (false == decode.isRecycled()) {
                    decode.recycle();
                }
            }

            return bitmap;
        }
        return null;
    }

    /**
     * 旋转图片
     */
    private Bitmap rotateBitmap(Bitmap src, int orientation, boolean flipped) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        if (flipped) {
            // 前置摄像头镜像
            matrix.postScale(-1, 1);
        }
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        // Same reasoning as decodeAndRotate: the source is recycled only when createBitmap
        // returned a different object.
        if (dst != src) {
            if (false == src.isRecycled()) {
                src.recycle();
            }
        }

        return dst;
    }


    /**
     * 开始或停止录制
     */
    public void toggleRecord() {
        Logger2.debug(TAG, "startRecord.");
        if (mIsRecording) {
            try {
                // The error listener is cleared first so stopping does not fire recorder error
                // callbacks.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.stop();
            } catch (RuntimeException ex) {
                String msg = ex.getMessage();
                Logger2.debug(TAG, "startRecord occur exception:" + msg);
                if (null != errorListener) {
                    // A failed stop usually leaves an unusable file, so it is deleted and the
                    // error is reported on the start/prepare code.
                    errorListener.onError(10006, msg);
                }
                FileUtils4.deleteFile(savePath);
            }
            releaseRecorder();
            // Gives the camera back to this process after MediaRecorder used it; this runs after
            // the recorder is released, whatever the mode.
            cameraManager.lock();
            mIsRecording = false;
        } else {
           startRecording();
        }
    }

    /**
     * 准备录制
     *
     * @return 是否准备成功
     */
    private boolean prepareRecorder() {

        Logger2.debug(TAG, "prepareRecord start.");
        /* init MediaRecorder*/
        try {
            // A new recorder per recording; every failure path below releases it and returns
            // false.
            mMediaRecorder = new MediaRecorder();
            if (mode == 1) {
                cameraManager.setVideoFlip("flip-v");

                // The camera must be unlocked before MediaRecorder can take it in setCamera;
                // startRecording and toggleRecord lock it again afterwards.
                cameraManager.unlock();
                mMediaRecorder.setCamera(cameraManager.getCamera());
                // MediaRecorder needs sources set before the output format, and the format before
                // size, rate and encoders, so this order must be kept.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
                mMediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);

                // On the listed devices, when the front camera is in use, the video size follows
                // the actual preview size instead of the profile size.
                if ((DeviceUtils.isQuirkyVendor() || DeviceUtils.isQuirkyModel()) && cameraManager.isFrontCamera()) {
                    if (cameraManager.getPreviewSize() != null) {
                        Camera.Size p = cameraManager.getPreviewSize();
                        mMediaRecorder.setVideoSize(p.width, p.height);
                    }
                } else {
                    mMediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                }

                mMediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
                mMediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

                // The profile from createProfile keeps QUALITY_HIGH as its quality, so the audio
                // settings in the else branch are applied.
                if (camcorderProfile.quality >= CamcorderProfile.QUALITY_TIME_LAPSE_LOW && camcorderProfile.quality <= CamcorderProfile.QUALITY_TIME_LAPSE_QVGA) {
                    // Nothing needs to be done. Call to setCaptureRate() enables time lapse video recording.
                } else {
                    mMediaRecorder.setAudioEncodingBitRate(camcorderProfile.audioBitRate);
                    mMediaRecorder.setAudioChannels(camcorderProfile.audioChannels);
                    mMediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
                    mMediaRecorder.setAudioEncoder(camcorderProfile.audioCodec);
                }

                // Tags the file with the capture rotation for the current facing instead of
                // rotating frames.
                mMediaRecorder.setOrientationHint(rotationHelper.getCaptureOrientation(cameraManager.getCameraFacing()));
            } else if (mode == 0) {
                // Audio-only mode: microphone into an MPEG-4 container with AAC; no camera is
                // touched.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            mMediaRecorder.setOutputFile(savePath);
        } catch (Exception e) {
            String msg = e.getMessage();
            Logger2.debug(TAG, "prepareRecord init failed at:" + msg);
            //释放
            if (errorListener != null)
                errorListener.onError(10006, msg);
            releaseRecorder();
            return false;
        }

        /* Prepare configured MediaRecorder */
        try {
            // prepare can fail with either exception; each path reports, releases and returns
            // false so startRecording never calls start.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            Logger2.debug(TAG, "prepareRecord failed at IllegalStateException:" + msg);
            //释放
            if (errorListener != null)
                errorListener.onError(10006, msg);
            releaseRecorder();
            return false;
        } catch (IOException e) {
            String msg = e.getMessage();
            Logger2.debug(TAG, "prepareRecord failed at IOException:" + msg);
            //释放
            if (errorListener != null)
                errorListener.onError(10006, msg);
            releaseRecorder();

            return false;
        }
        Logger2.debug(TAG, "prepareRecord end.");
        return true;
    }

    /**
     * 停止录制，准备视频
     */
    public void stopAndSave() {
        Logger2.debug(TAG, "stopRecordSave");
        if (!mIsRecording) {
            return;
        }
        // Cleared before stopping, so a second call returns early even if stop throws.
        mIsRecording = false;
        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.stop();
        } catch (RuntimeException ex) {
            String msg = ex.getMessage();
            Logger2.debug(TAG, "stopRecordSave failed at:" + msg);
            if (null != errorListener) {
                // Stop failures here use the stop code; unlike toggleRecord, the file is kept and
                // the camera is not locked again.
                errorListener.onError(10007, msg);
            }
        } finally {
            // The recorder is released whether stop succeeded or not.
            releaseRecorder();
        }
    }

    /**
     * 停止录制并且删除视频
     */
    public void stopAndDiscard() {
        Logger2.debug(TAG, "stopRecordUnSave");
        if (mIsRecording) {
            mIsRecording = false;
            try {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.stop();
            } catch (RuntimeException ex) {
                String msg = ex.getMessage();
                Logger2.debug(TAG, "stopRecordUnSave failed:" + msg);
                // Deleted on failure and again after the finally block, so the file is removed on
                // both paths.
                FileUtils4.deleteFile(savePath);
                if (errorListener != null)
                    errorListener.onError(10007, msg);
            } finally {
                releaseRecorder();
            }
            FileUtils4.deleteFile(savePath);
        }
    }

    /**
     * 开始拍照的预览画面
     */
    private void startPreview(SurfaceHolder holder) {
        Logger2.debug(TAG, "start Capture PreView.");
        // Returns the chosen preview size, or null when the preview could not start; the
        // errorListener is handed on for the controller's own errors.
        Camera.Size p = cameraManager.startPreview(holder, mMaxWidth, mMaxHeight, mode == 2, errorListener);
        if (p != null) {
            resetSurfaceViewSize(p);
            // The profile is rebuilt for each preview size, so video always matches the current
            // preview.
            camcorderProfile = createProfile(p);
            Logger2.debug(TAG, "start Capture PreView at W=" + previewWidth + ",H =" + previewHeight);
        } else {
            Logger2.debug(TAG, "start Capture PreView failed.");
        }
        // Posted whether or not a preview size was found.
        EventBus.getDefault().post(new CameraEvent(102));
    }

    private CamcorderProfile createProfile(Camera.Size size) {
        // Starts from the device high-quality profile so the frame rate and audio settings come
        // from it; only size, bitrate, container and codecs are overridden.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        camcorderProfile.videoFrameWidth = size.width;
        camcorderProfile.videoFrameHeight = size.height;
        // 码率按 宽 * 2 * 高 计算
        camcorderProfile.videoBitRate = size.width * 2 * size.height;
        camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;

        return camcorderProfile;
    }

    /**
     * 根据返回的预览帧大小改变界面大小
     *
     * @param pre 预览帧大小
     */
    private void resetSurfaceViewSize(Camera.Size pre) {

        // Camera sizes are landscape; taking the short side as width and the long side as height
        // makes the view portrait.
        int w = Math.min(pre.width, pre.height);
        int h = Math.max(pre.width, pre.height);

        float wScale = mMaxWidth / (float) w;
        float hScale = mMaxHeight / (float) h;
        // The larger scale makes the view cover both bounds, so one side may exceed the maximum.
        // Example: preview 640x480 in a 1080x1800 area gives w=480, h=640, wScale=2.25,
        // hScale=2.8125; scale 2.8125 gives 1350x1800.
        float scale = Math.max(wScale, hScale);
        w = (int) (w * scale);
        h = (int) (h * scale);

        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();

        previewWidth = w;
        previewHeight = h;

        params.width = previewWidth;
        params.height = previewHeight;

        mSurfaceView.setLayoutParams(params);
        Logger2.debug(TAG, "resetSurfaceViewSize: W =" + previewWidth + ",H =" + previewHeight);

        if (mode == 2) {
            // Only the video preview mode announces the resize.
            EventBus.getDefault().post(new CameraEvent(101));
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Camera first, then recorder; releaseRecorder does nothing when no recorder exists.
        releaseCamera();
        releaseRecorder();
    }

    /**
     * Release the MediaRecorder,
     * so that it can be used by other applications.
     */
    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            // reset clears the configuration before release; setting the field to null makes a
            // repeated call a no-op.
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            Logger2.debug(TAG, "release Recorder");
        }
    }

    /**
     * Release the camera for use by other applications.
     */
    private void releaseCamera() {
        cameraManager.release();
    }

    public CameraController getCameraManager() {
        return this.cameraManager;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only captured while zero, so later surface recreations keep the first measured bounds.
        if (mMaxWidth == 0) mMaxWidth = mSurfaceView.getWidth();
        if (mMaxHeight == 0) mMaxHeight = mSurfaceView.getHeight();
        Logger2.debug(TAG, "surfaceView maxW=" + mMaxWidth + ",maxHeight =" + mMaxHeight);
        this.surfaceHolder = holder;
        startPreview(holder);
        // Enabled only once the preview is running and disabled again in surfaceDestroyed.
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released unconditionally when the surface goes away. A recording in
        // progress is stopped and discarded first, as the screen does when it is left.
        if (mIsRecording) {
            // Stops and discards first, while the camera is still held, before the camera is
            // released.
            stopAndDiscard();
        }
        cameraManager.release();
        if (mMediaRecorder != null) {
            releaseRecorder();
        }
        orientationListener.disable();
    }

    /**
     * 准备并启动录制
     */

    private void startRecording() {
        Logger2.debug(TAG, "startRecordThread.");
        // prepareRecorder has already reported and released on failure, so nothing more is done
        // when it returns false.
        if (prepareRecorder()) {
            try {
                // If start fails, the recorder is released, the camera is locked again, and
                // mIsRecording remains false.
                mMediaRecorder.start();
                mIsRecording = true;
                Logger2.debug(TAG, "Start Record successful.");
            }catch (RuntimeException e) {
                Logger2.debug(TAG, "startRecordThread failed:" + e.getMessage());
                releaseRecorder();
                if (mode == 1) {
                    // Only mode 1 unlocked the camera in prepareRecorder, so only it locks it
                    // again.
                    cameraManager.lock();
                }
                if (errorListener != null)
                    errorListener.onError(10006, e.getMessage());
            }
        }
    }

    public boolean isFrontCamera(){
        return cameraManager.isFrontCamera();
    }

    /**
     * 前后镜头切换
     */
    public void switchCamera(CameraErrorListener errorListener) {
        Logger2.debug(TAG, "switchCamera start.");
        // After switching, the preview has to be started again, just as on surface creation.
        cameraManager.switchCamera();

        // 初始化流程还要走一次
        Camera.Size p = findPreviewSize(errorListener);
        if (p != null) {
            resetSurfaceViewSize(p);
            camcorderProfile = createProfile(p);
        }

        Logger2.debug(TAG, "switchCamera end.");
    }

    public Camera.Size findPreviewSize(CameraErrorListener errorListener) {
        // Starts the preview on the stored holder with the stored bounds and returns the chosen
        // size or null; it needs surfaceCreated to have run so the holder and bounds are set.
        return cameraManager.startPreview(surfaceHolder, mMaxWidth, mMaxHeight, mode == 2, errorListener);
    }

    /**
     * Maps the device orientation in degrees to the nearest of 0, 90, 180 or 270.
     *
     * @param rotation The device orientation, as returned by the orientation listener.
     * @return Rotation to be applied to the captured picture.
     */
    private int mapOrientationToRotation(int rotation) {

        int finalRotation;
        // Values from 45 to 314 inclusive map to 90, 180 or 270; anything below 45 or above 314,
        // including negative input, maps to 0. Example: 314 gives 270 and 320 gives 0.
        if (rotation <= (45 + 269) && rotation >= (45)) {
            if (rotation < (135)) {
                finalRotation = 90;
            } else if (rotation < (225)) {
                finalRotation = 180;
            } else {
                finalRotation = 270;
            }
        } else {
            finalRotation = 0;
        }
        return finalRotation;
    }
}
