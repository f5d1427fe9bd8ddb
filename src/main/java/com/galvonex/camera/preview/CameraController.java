/*
 * Opens one android.hardware.Camera at a time and configures it for a SurfaceHolder preview, for
 * either still pictures or video. startPreview opens the camera if needed and sets the display
 * rotation through CameraOrientation. It then picks preview and picture sizes via CameraUtils,
 * applies JPEG output and a focus mode, starts the preview and notifies PreviewCallback. Zoom,
 * flip, focus and flash read the current Camera.Parameters, change them and write them back, and
 * do nothing while mCamera is null, so they only take effect after startPreview or switchCamera
 * has opened a camera. switchCamera closes the device and opens the other facing without starting
 * a preview, so startPreview must run again before anything is shown.
 */
package com.galvonex.camera.preview;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.melvenix.android.data.prefs.AccountHelper;
import com.galvonex.camera.business.CameraErrorListener;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.capture.CameraUtils;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.log.Logger2;

import java.util.List;

public class CameraController {
    private static final String TAG = "a";

    /**
     * onPreviewStarted fires at most once per controller, guarded by previewStarted, while
     * onPreviewReady fires after every successful startPreview.
     */
    public interface PreviewCallback {
        void onPreviewStarted();

        void onPreviewReady();
    }

    public interface CaptureCallback {
        void onCaptureStateChanged(boolean start);

        void onCaptureResult(boolean success, Bitmap avatarThumb, boolean front, int width, int height);
    }

    public interface PictureCallback {
        void onPictureTaken(boolean success, Bitmap avatarThumb, int orientation);
    }

    public interface FocusCallback {
        void onFocusResult(boolean success);
    }

    /**
     * Null until startPreview or switchCamera opens a camera, and set back to null by close and
     * release; every operation that touches the camera checks it first.
     */
    private Camera mCamera;
    /**
     * Size chosen by the latest startPreview; it stays null until the first call reaches the size
     * selection.
     */
    private Camera.Size previewSize;
    /**
     * Passed to Camera.open as the camera id and also compared with CameraInfo facing constants (0
     * back, 1 front).
     */
    private int cameraFacing;
    /**
     * Holds the state last requested through setFlashState, which may differ from the hardware
     * mode when that mode is unsupported; turnFlashOff does not update it.
     */
    private FlashState flashState = FlashState.auto;

    private final CameraOrientation orientation;
    private final PreviewCallback previewCallback;

    private boolean previewStarted;

    public CameraController(CameraOrientation orientation,
                            PreviewCallback previewCallback) {
        this.orientation = orientation;
        this.previewCallback = previewCallback;

        // A saved preference for the front camera maps to facing 1, otherwise 0 (back).
        cameraFacing = AccountHelper.isPreferFrontCamera() ? 1 : 0;
    }

    /**
     * 设置缩放级别
     */
    public float setZoom(float zoom) {
        // Maps a multiplier to a zoom index at 100 index steps per 1x and returns the multiplier
        // actually applied; for example 1.5 gives index 50 and returns 1.5, and any value of 1 or
        // less resets to index 0 and returns 1.0.
        if (mCamera != null && mCamera.getParameters() != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                if (zoom <= 1) {
                    parameters.setZoom(0);
                    mCamera.setParameters(parameters);
                    return 1.0f;
                }
                // A multiplier of 2.5 gives index 150; when that reaches getMaxZoom, the else
                // branch clamps it.
                int zoomValue = ((int) ((zoom - 1) * 100));
                if (zoomValue < parameters.getMaxZoom()) {
                    parameters.setZoom(zoomValue);
                    mCamera.setParameters(parameters);
                    return zoom;
                } else {
                    parameters.setZoom(parameters.getMaxZoom());
                    mCamera.setParameters(parameters);
                    // The clamped index is converted back to the same scale, so a maximum of 99
                    // returns 1.99.
                    return 1 + parameters.getMaxZoom() * 1.0f / 100;
                }
            }
        }
        // Also returned, with nothing changed, when there is no camera or zoom is unsupported.
        return 1.0f;
    }

    @SuppressLint("NewApi")
    public void setVideoFlip(String value) {
        // Only the front camera is flipped; for a back camera or a closed camera this is a no-op.
        if (mCamera != null && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Logger2.debug(TAG, "setVideoFlip at value:" + value);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                try {
                    String flatten = parameters.flatten();
                    // The key is set only when SDK is 28 or lower and the flattened parameter
                    // string already lists it, so devices without this vendor key are left
                    // untouched; any exception is printed and swallowed.
                    if (Build.VERSION.SDK_INT <= 28 && !TextUtils.isEmpty(flatten) && flatten
                            .contains("video-flip=")) {
                        parameters.set("video-flip", value);
                        mCamera.setParameters(parameters);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void setPictureFlip(String value) {
        // Same rules as setVideoFlip, applied to the snapshot picture key.
        if (mCamera != null && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Logger2.debug(TAG, "setPictureFlip at value:" + value);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                try {
                    String flatten = parameters.flatten();
                    // Matches on the key name alone, so the value passed is written only where the
                    // device already reports this key.
                    if (Build.VERSION.SDK_INT <= 28 && !TextUtils.isEmpty(flatten) && flatten
                            .contains("snapshot-picture-flip")) {
                        parameters.set("snapshot-picture-flip", value);
                        mCamera.setParameters(parameters);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void lock() {
        if (mCamera != null) {
            Logger2.debug(TAG, "camera lock.");
            mCamera.lock();
        }
    }

    public void unlock() {
        if (mCamera != null) {
            Logger2.debug(TAG, "camera unlock.");
            mCamera.unlock();
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * 开始预览
     *
     * @param holder       surface holder
     * @param maxWidth     Max width
     * @param maxHeight    Max height
     * @param isCapture    true for image capture, false for video capture
     * @param errorListner CameraErrorListener
     * @return 最佳预览尺寸
     */
    public Camera.Size startPreview(SurfaceHolder holder, int maxWidth,
                                    int maxHeight, boolean isCapture,
                                    CameraErrorListener errorListner) {
        // Any exception in the sequence below is reported through errorListner and turns into a
        // null return.
        try {
            // An already-open camera, such as the one left by switchCamera, is reused rather than
            // reopened.
            if (mCamera == null) {
                mCamera = Camera.open(cameraFacing);
            }

            if (mCamera != null) {
                // The display rotation and the surface are set before the parameters are read and
                // the preview starts.
                mCamera.setDisplayOrientation(orientation.computeDisplayOrientation(cameraFacing, true));
                mCamera.setPreviewDisplay(holder);
                Camera.Parameters parameters = mCamera.getParameters();

                //获取当前手机所支持的视频预览界面的尺寸
                List<Camera.Size> supportPreSizes = parameters.getSupportedPreviewSizes();
                int screenH = ScreenUtils.getScreenHeight();

                Logger2.debug(TAG, "camera surface view maxW=" + maxWidth
                        + ",maxH=" + maxHeight
                        + ",ScreenH=" + screenH);

                Camera.Size optimalPreviewSize;
                Camera.Size optimalMediaSize;
                //照片
                if (isCapture) {
                    // In photo mode the preview size is chosen against the max bounds, and the
                    // picture size is chosen separately from the supported picture sizes.
                    List<Camera.Size> supportPicSizes = parameters.getSupportedPictureSizes();
                    StringBuilder picSizeList = new StringBuilder();
                    picSizeList.append("\u652f\u6301\u7684\u62cd\u7167\u5c3a\u5bf8:");
                    // Sizes are logged as height then width.
                    for (Camera.Size size : supportPicSizes) {
                        picSizeList.append("{").append(size.height).append(",").append(size.width).append("}");
                    }
                    final StringBuilder sbp = new StringBuilder();
                    sbp.append("\u652f\u6301\u7684\u9884\u89c8\u5c3a\u5bf8:");
                    for (Camera.Size size : supportPreSizes) {
                        sbp.append("{").append(size.height).append(",").append(size.width).append("}");
                    }
                    Logger2.debug(TAG, "camera support picture size list="
                            + picSizeList.toString());
                    Logger2.debug(TAG, "camera support preview size list=" + sbp.toString());

                    optimalPreviewSize = CameraUtils.selectOptimalPreviewSize(parameters, new Point(maxWidth, maxHeight));
                    optimalMediaSize = CameraUtils.selectPreviewSize(supportPicSizes, maxWidth, maxHeight);
                    parameters.setPictureSize(optimalMediaSize.width,
                            optimalMediaSize.height);

                    Logger2.debug(TAG, "startPreView_photo: optimalPicSize W=" + optimalMediaSize.width
                            + ", H=" + optimalMediaSize.height);
                    Logger2.debug(TAG, "startPreView_photo: optimalPreviewSize W=" + optimalPreviewSize.width
                            + ", H=" + optimalPreviewSize.height);
                } else {
                    //视频
                    optimalPreviewSize = CameraUtils.getOptimalVideoSize(parameters.getSupportedVideoSizes(),
                            supportPreSizes, maxWidth, maxHeight,
                            screenH, 1000, false);
                    optimalMediaSize = optimalPreviewSize;
                    Logger2.debug(TAG, "startPreView_video: optimalVideoSize W=" + optimalMediaSize.width
                            + ", H=" + optimalMediaSize.height);

                    Logger2.debug(TAG, "startPreView_video: optimalPreviewSize W=" + optimalPreviewSize.width
                            + ", H=" + optimalPreviewSize.height);
                }
                // Stored before the remaining steps, so a later failure leaves the new size here
                // even though null is returned.
                previewSize = optimalPreviewSize;

                //预览尺寸
                parameters.setPreviewSize(optimalPreviewSize.width,
                        optimalPreviewSize.height);

                Logger2.debug(TAG, "startPreView optimalPreviewSizeW=" + optimalPreviewSize.width
                        + ",optimalSizeH =" + optimalPreviewSize.height);
                Logger2.debug(TAG, "startPreView optimalMediaSizeW=" + optimalMediaSize.width
                        + ",optimalMediaSizeH =" + optimalMediaSize.height);

                //应用拍照参数：照片格式
                if (CameraUtils.containsInt(parameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                    // 设置图片格式
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(100);
                }
                // All size and format changes go to the camera in one call; the focus helpers then
                // read the parameters again and write them back themselves.
                mCamera.setParameters(parameters);

                //对焦
                if (isCapture) {
                    applyPictureFocus();
                } else {
                    applyVideoFocus();
                }
                mCamera.startPreview();

                // The callbacks run only after mCamera.startPreview() returns without an
                // exception.
                if (previewCallback != null) {
                    if (!previewStarted) {
                        previewStarted = true;
                        previewCallback.onPreviewStarted();
                    }
                    previewCallback.onPreviewReady();
                }
                return previewSize;
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            Logger2.debug(TAG, "doStartPreView failed:" + msg);
            if (errorListner != null) {
                // The exception message, which may be null, is passed on with code 10005.
                errorListner.onError(10005, msg);
            }
        }
        // Also reached when Camera.open returns null.
        return null;
    }

    /**
     * Cancels any pending auto-focus, then prefers continuous-video focus and falls back to plain
     * auto; the parameters are written back in either case.
     */
    private void applyVideoFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (CameraUtils.containsString(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            } else {
                applyAutoFocus(parameters);
            }
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Same sequence as applyVideoFocus, but prefers continuous-picture focus.
     */
    private void applyPictureFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (CameraUtils.containsString(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                applyAutoFocus(parameters);
            }
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Only changes the parameters object it is given, and the caller must apply it; when auto
     * focus is unsupported the mode is left as it is.
     */
    private void applyAutoFocus(Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (CameraUtils.containsString(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
    }

    /**
     * Switches to auto mode and runs a one-shot focus. On success it restores the continuous mode
     * chosen by usePictureFocus; on failure the camera stays in auto mode. The callback receives
     * the result, or false at once when auto focus is unsupported; nothing is called when there is
     * no camera.
     */
    public void autoFocus(final boolean usePictureFocus, final FocusCallback callback) {
        if (mCamera == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (CameraUtils.containsString(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {

            if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        if (usePictureFocus) {
                            applyPictureFocus();
                        } else {
                            applyVideoFocus();
                        }
                    }
                    if (callback != null) {
                        callback.onFocusResult(success);
                    }
                }
            });
        } else if (callback != null) {
            callback.onFocusResult(false);
        }
    }

    public FlashState getFlashState() {
        return flashState;
    }

    /**
     * Forces the hardware flash off without changing flashState; it returns early when no flash
     * modes are listed, and exceptions are swallowed.
     */
    public void turnFlashOff() {
        try {
            if (mCamera == null || mCamera.getParameters() == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || supportedFlashModes.size() <= 0) {
                return;
            }

            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                    && !TextUtils.equals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without changing flashState when the camera reports no current flash mode or lists
     * no flash modes. Otherwise it records the requested state even when the device lacks that
     * mode, writing parameters only if the mode is supported and differs. Any exception resets
     * flashState to auto.
     */
    public void setFlashState(FlashState state) {
        try {
            if (mCamera == null || mCamera.getParameters() == null
                    || TextUtils.isEmpty(mCamera.getParameters().getFlashMode())) {
                return;
            }

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || supportedFlashModes.size() <= 0) {
                return;
            }

            if (state == FlashState.auto) {
                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                        && !TextUtils.equals(parameters.getFlashMode(), Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mCamera.setParameters(parameters);
                }
                flashState = FlashState.auto;
            } else if (state == FlashState.torch) {
                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                        && !TextUtils.equals(parameters.getFlashMode(), Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                }
                flashState = FlashState.torch;
            } else if (state == FlashState.on) {
                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)
                        && !TextUtils.equals(parameters.getFlashMode(), Camera.Parameters.FLASH_MODE_ON)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(parameters);
                }
                flashState = FlashState.on;
            } else {
                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                        && !TextUtils.equals(parameters.getFlashMode(), Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
                flashState = FlashState.off;
            }
        } catch (Exception e) {
            flashState = FlashState.auto;
        }
    }

    public boolean hasFlash() {
        // Asks the package manager whether the device has a camera flash at all, not whether the
        // open camera has one.
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Closes the current camera, then opens the first camera whose facing differs and saves the
     * new choice. With only one camera, or cameras of a single facing, mCamera stays null and the
     * facing is unchanged. The preview is not restarted here.
     */
    public void switchCamera() {
        close();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing != cameraFacing) {
                cameraFacing = cameraInfo.facing;
                // The facing value is used as the camera id, as in startPreview.
                mCamera = Camera.open(cameraFacing);
                AccountHelper.saveFrontCameraState(isFrontCamera());
                break;
            }
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Stops the preview before releasing the camera; switchCamera relies on this.
     */
    private void close() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Releases the camera without stopping the preview first and clears the reference, so a later
     * startPreview opens the camera again.
     */
    public void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
