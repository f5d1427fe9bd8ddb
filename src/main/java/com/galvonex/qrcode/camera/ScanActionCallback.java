package com.galvonex.qrcode.camera;

import com.galvonex.qrcode.QrCode;

/**
 * What the scan screen hears from its camera controller.
 */
public interface ScanActionCallback {

    /** The preview surface is ready: the screen checks the camera permission and starts the camera. */
    void onCameraPermission();

    void onCameraReady();

    void onCameraError();

    void onQrCodeScanned(QrCode qrcode);
}
