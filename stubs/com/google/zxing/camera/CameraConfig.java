package com.google.zxing.camera;

/**
 * Stand-in for the scanner library's camera settings: whether the camera serves card capture.
 */
public final class CameraConfig {

    public static boolean cardMode;

    private CameraConfig() {
    }
}
