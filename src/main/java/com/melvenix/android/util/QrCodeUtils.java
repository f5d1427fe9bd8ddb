package com.melvenix.android.util;

import android.graphics.Bitmap;

import com.galvonex.qrcode.encoder.QrEncoder;

/**
 * QR codes as square bitmaps.
 */
public final class QrCodeUtils {

    private QrCodeUtils() {
    }

    /** The text as a QR code of size by size pixels, black on white; null when it cannot be encoded. */
    public static Bitmap createQrBitmap(String text, int size) {
        return QrEncoder.createQrCode(text, size, size, null);
    }
}
