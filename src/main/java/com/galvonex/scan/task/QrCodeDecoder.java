/*
 * Decodes a QR code through AsyncTaskHelper, either from an image location string or from a
 * Bitmap. The result goes to the ScanCallback with status 4, or the exception message goes to
 * onError. The string constructor starts decoding at once, so setCallback must be called before
 * the result arrives; the Bitmap constructor takes the callback directly and waits for start().
 */
package com.galvonex.scan.task;

import android.graphics.Bitmap;

import com.melvenix.android.network.exception.AbsException;
import com.galvonex.qrcode.QrCode;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.AsyncTaskHelper.AsyncCallback;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.api.ScanTask;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.qrcode.util.QrCodeUtil;

public class QrCodeDecoder implements ScanTask {
    private Bitmap bitmap;
    public ScanCallback callback;

    /**
     * Decoding starts here. Calling start() on an instance built this way decodes the unset
     * bitmap, which skips decoding and reports status 4 with a null QrCode.
     */
    public QrCodeDecoder(final String url) {
        this.decodeUrl(url);
    }

    public QrCodeDecoder(Bitmap bitmap, ScanCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void start() {
        decodeBitmap(bitmap);
    }

    @Override
    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    private void decodeUrl(final String text) {
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            // Written in decode() and read in deliverResult(), so success reports whatever decode
            // produced, possibly null.
            QrCode qrCode = null;

            @Override
            public void onError(String arg1, AbsException e) {
                handleError(arg1, e);
            }

            @Override
            public void run(String arg0) throws AbsException {
                decode(arg0);
            }

            @Override
            public void success(String paramT) {
                deliverResult(paramT);
            }

            public void deliverResult(String paramT) {
                callback.onStatus(4, qrCode);
            }

            public void decode(String paramV) throws AbsException {
                // Decodes through the application context, so callers supply no Context.
                qrCode = QrCodeUtil.decodeImage(ResourceUtils.getAppContext(), text);
            }

            public void handleError(String paramV, AbsException paramAbsException) {
                // Only the exception message reaches the callback.
                callback.onError(paramAbsException.getMessage());
            }
        });
    }

    private void decodeBitmap(final Bitmap bitmap) {
        AsyncTaskHelper.execute(null, new AsyncCallback<String>() {
            QrCode qrCode = null;

            @Override
            public void onError(String arg1, AbsException e) {
                handleError(arg1, e);
            }

            @Override
            public void run(String arg0) throws AbsException {
                decode(arg0);
            }

            @Override
            public void success(String paramT) {
                deliverResult(paramT);
            }

            public void deliverResult(String paramT) {
                callback.onStatus(4, qrCode);
            }

            public void decode(String paramV) throws AbsException {
                // A null bitmap skips decoding and leaves qrCode null for status 4. A non-null
                // bitmap is recycled after decoding, so callers must not reuse it.
                if (bitmap != null) {
                    qrCode = QrCodeUtil.decodeBitmap(bitmap);
                    bitmap.recycle();
                }
            }

            public void handleError(String paramV, AbsException paramAbsException) {
                callback.onError(paramAbsException.getMessage());
            }
        });
    }
}
