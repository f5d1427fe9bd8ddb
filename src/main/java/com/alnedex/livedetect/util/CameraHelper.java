/*
 * Drives the first back-facing camera through the old android.hardware.Camera API. openCamera
 * picks the supported preview size whose area is closest to 1280x720, turns on auto focus where
 * offered, and sets the display rotation. getLayoutParam then sizes the preview view from that
 * chosen size. startPreview, setPreviewCallback and autoFocus do nothing until openCamera has
 * succeeded, and closeCamera returns the helper to that state.
 */
package com.alnedex.livedetect.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The ID-card screen's back camera: a preview size near 1280x720, laid out to the screen's width
 * (upright) or height (sideways), frames handed on, and focus on request.
 */
public class CameraHelper {
    /**
     * Both stay 0 until openCamera picks a size; getLayoutParam treats 0 as "no size known" and
     * fills the screen.
     */
    public int cameraWidth;
    public int cameraHeight;
    private final boolean vertical;
    private Camera camera;
    private int cameraId;

    public CameraHelper(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Returns null if any step throws, with camera left null, so the later calls become no-ops.
     */
    public Camera openCamera(Activity activity) {
        try {
            // cameraId must be stored before getCameraAngle runs at the end, because that method
            // reads it.
            cameraId = backCameraId();
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = nearestSize(params.getSupportedPreviewSizes(), 1280, 720);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                cameraWidth = size.width;
                cameraHeight = size.height;
            }
            List<String> modes = params.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
            camera.setDisplayOrientation(getCameraAngle(activity));
            return camera;
        } catch (Exception e) {
            camera = null;
            return null;
        }
    }

    /**
     * The first camera reporting back-facing; falls back to id 0 when none does.
     */
    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Chooses by area difference only, keeping the earlier size on ties. For a 1280x720 target
     * (921600), 960x720 (diff 230400) beats 1920x1080 (diff 1152000).
     */
    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * The sensor's long side runs down the screen when upright, so the height is scaled by
     * width/height. For a 1080-wide screen and 1280x720 frames, that gives 1080x1920.
     */
    public RelativeLayout.LayoutParams getLayoutParam(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (cameraWidth == 0 || cameraHeight == 0) {
            return new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        }
        if (vertical) {
            return new RelativeLayout.LayoutParams(screenWidth, (int) ((float) screenWidth * cameraWidth / cameraHeight));
        }
        // Sideways, the height is kept and the width scaled: a 1080-high screen with 1280x720
        // frames gives 1920x1080.
        return new RelativeLayout.LayoutParams((int) ((float) screenHeight * cameraWidth / cameraHeight), screenHeight);
    }

    public void startPreview(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception ignored) {
            // no preview; no frames reach the recogniser
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception ignored) {
                // focus is not supported
            }
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a camera being torn down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The rotation that shows the back camera's frames upright on the display. */
    public int getCameraAngle(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // Adding 360 keeps the result non-negative. A sensor at 90 degrees gives 90 with the
        // display at 0, and 0 with the display at 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
