/*
 * Opens a caller-chosen camera for the liveness screen through the old android.hardware.Camera
 * API. openCamera picks the supported preview size whose area is nearest 640x480, sets the display
 * rotation, and records the screen width. getPreviewLayoutParams needs that recorded size and
 * width, so call it after openCamera. The other methods do nothing while no camera is open.
 */
package com.alnedex.livedetect.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The liveness screen's camera: opens one camera with a preview size near 640x480, lays the
 * preview out at the screen's width, and hands the frames on.
 */
public class CameraManager {
    /**
     * Public and null whenever no camera is open or opening failed.
     */
    public Camera mCamera;
    public int cameraId;
    /**
     * previewWidth and previewHeight stay 0 until a size is chosen; screenWidth stays 0 until
     * openCamera succeeds.
     */
    private int previewWidth;
    private int previewHeight;
    private int screenWidth;

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public Camera openCamera(Activity activity, int cameraId) {
        try {
            // cameraId is stored first because getCameraAngle, called below, reads it.
            this.cameraId = cameraId;
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = nearestSize(params.getSupportedPreviewSizes(), 640, 480);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                previewWidth = size.width;
                previewHeight = size.height;
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(getCameraAngle(activity));
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            return mCamera;
        } catch (Exception e) {
            mCamera = null;
            return null;
        }
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            // Compares areas, so 640x360 and 480x480 can both lose to a size with the same area as
            // 640x480. Ties keep the earlier entry.
            if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Portrait layout: the preview's long side runs down the screen.
     */
    public RelativeLayout.LayoutParams getPreviewLayoutParams() {
        // Without a known size the preview is a screenWidth square. Otherwise, for example, width
        // 1080 with 640x480 frames gives height 1080*640/480 = 1440.
        int height = previewWidth == 0 || previewHeight == 0 ? screenWidth
                : (int) ((float) screenWidth * previewWidth / previewHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    public void setPreviewListener(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (Exception ignored) {
            // no preview; the detector gets no frames
        }
    }

    public void closeCamera() {
        if (mCamera != null) {
            // Clearing the callback first means no frame reaches the detector while the camera
            // stops and releases.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** The display's rotation in degrees. */
    public int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The rotation that shows this camera's frames upright on the display. */
    public int getCameraAngle(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is subtracted from 360. A sensor at 270 with
            // the display at 0 gives (360-270)%360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: a sensor at 90 gives 90 with the display at 0, and 0 with the display at
        // 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
