/*
 * Static entry points pick the ScanTask for each scan input: an already-decoded QrCode, raw text,
 * an image location, a Bitmap, or a request to generate a QR image. Most of the returned tasks
 * start work in their constructor, so the caller's next step is setCallback rather than start().
 * Only the Bitmap variant waits for start().
 */
package com.galvonex.scan.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.api.ScanTask;

public class ScanResultFactory {
    public static ScanTask fromQrCode(final Context context, final QrCode code, String source) {
        return new ScanResultHandler(code, context, source);
    }

    public static ScanTask fromQrCode(final Context context, final QrCode code) {
        // Without a source, the handler receives an empty source string.
        return fromQrCode(context, code, "");
    }

    @Deprecated
    public static ScanTask fromText(final Context context, final String text) {
        // Wraps the text as a QR_CODE-format QrCode and handles it like a decoded scan.
        return fromQrCode(context, new QrCode(text, QRCodeFormat.QR_CODE));
    }

    public static ScanTask fromUrl(final String url) {
        return new QrCodeDecoder(url);
    }

    public static ScanTask fromBitmap(Bitmap bitmap, ScanCallback callback) {
        return new QrCodeDecoder(bitmap, callback);
    }

    public static ScanTask fromScanText(final Context context, final String text, String source) {
        return new QrScanResult(context, text, source);
    }

    public static ScanTask fromUrlQr(final Context context, final int width, final int height,
                                     final String url, final Bitmap bitmap) {
        return new QrImageCreator(context, width, height, url, bitmap);
    }

}
