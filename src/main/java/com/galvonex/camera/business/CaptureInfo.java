/*
 * Control and query contract for a camera session: opening, switching, releasing and destroying
 * the camera, recording, and flash, plus reads of facing, flash support, preview size and output
 * path.
 */
package com.galvonex.camera.business;

import android.graphics.Point;

public interface CaptureInfo {
    void startRecord();

    void stopRecord();

    void destroy();

    void switchCamera();

    void openCamera();

    void releaseCamera();

    void setFlashState(FlashState flashState);

    boolean isRecording();

    boolean isFrontCamera();

    boolean isFlashSupported();

    Point getPreviewSize();

    FlashState getFlashState();

    String getOutputPath();
}
