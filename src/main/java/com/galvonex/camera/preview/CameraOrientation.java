/*
 * Works out the rotation for the camera preview from the sensor's mounting angle and the
 * activity's current screen rotation, and derives the rotation for captured output.
 * computeDisplayOrientation caches the sensor angle, but only for a front camera.
 * getCaptureOrientation reads that cached angle together with the public rotationDegrees field, so
 * for a front camera it should run after computeDisplayOrientation; before that, the angle is 0.
 */
package com.galvonex.camera.preview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraOrientation {
    private Activity mActivity;
    /**
     * Stays 0 until computeDisplayOrientation handles a front camera.
     */
    private int sensorOrientation;
    /**
     * Set from outside and read only by getCaptureOrientation; defaults to 90.
     */
    public int rotationDegrees = 90;

    public CameraOrientation(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 计算预览接口方向
     */
    public int computeDisplayOrientation(int cameraId, boolean needsMirror) {
        // Non-front cameras return a fixed 90 degrees and do not update sensorOrientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return 90;
        }

        int displayOrientation;
        @SuppressWarnings("deprecation")
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Converts the Surface rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A sensor at 270 with the screen at ROTATION_90 gives (270 + 90) % 360 = 0.
            displayOrientation = (info.orientation + degrees) % 360;
            if (needsMirror) {
                // Mirroring reverses the angle, so 90 becomes 270, while 0 stays 0 because of the
                // outer modulo.
                displayOrientation = (360 - displayOrientation) % 360;
            }
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        // Cached for getCaptureOrientation.
        sensorOrientation = info.orientation;
        return displayOrientation;
    }

    /**
     * For a front camera it returns the cached sensor angle when rotationDegrees is 90, 180 when
     * it is 180, and 270 minus the angle when it is 0 (sensor 270 gives 0). For any other camera
     * it returns rotationDegrees unchanged.
     */
    public int getCaptureOrientation(int cameraFacing) {
        int orientation = sensorOrientation;
        if (rotationDegrees != 0) {
            if (rotationDegrees == 180) {
                orientation = 180;
            }
        } else {
            orientation = 270 - sensorOrientation;
        }
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = rotationDegrees;
        }
        return orientation;
    }
}
