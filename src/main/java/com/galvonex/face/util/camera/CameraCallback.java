package com.galvonex.face.util.camera;

import android.hardware.Camera;

/**
 * Events of a {@link CameraManager2}: the camera opened (with the rotation that its pictures need
 * and the screen's angle), closed, took a picture, failed, or delivered a preview frame.
 */
public interface CameraCallback {
    void onCameraOpened(Camera camera, int cameraRotation, int screenAngle, boolean isFrontCamera);

    void onCameraClosed();

    void onPictureTaken(byte[] data, int cameraRotation, boolean isFrontCamera);

    void onCameraError(Exception e);

    void onPreviewFrame(byte[] data, Camera camera);
}
