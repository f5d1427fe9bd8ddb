/*
 * Generates a QR image from the URL, size and Bitmap given to QrEncoder as soon as the object is
 * constructed, and reports it to the ScanCallback with status 1. start() does nothing, so
 * setCallback must be called before the asynchronous work finishes. Errors are reported as the
 * localized create-error text followed by the exception message.
 */
package com.galvonex.scan.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.qrcode.encoder.QrEncoder;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.api.ScanTask;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.AsyncTaskHelper.AsyncCallback;

public class QrImageCreator implements ScanTask {
    private ScanCallback callback;

    public QrImageCreator(final Context context, final int width, final int height,
                          final String url, final Bitmap bitmap) {
        generateQr(context, width, height, url, bitmap);
    }

    @Override
    public void start() {

    }

    @Override
    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    private void generateQr(final Context context, final int width, final int height,
                            final String url, final Bitmap bitmap) {
        AsyncTaskHelper.execute(null, new AsyncCallback() {
            // Filled by encode() and read by deliverResult(); the raw AsyncCallback type makes
            // every callback argument an Object, and each one is ignored.
            Bitmap resultBitmap = null;

            @Override
            public void onError(Object arg1, AbsException e) {
                handleError(arg1, e);
            }

            @Override
            public void run(Object arg0) throws AbsException {
                encode(arg0);
            }

            @Override
            public void success(Object paramT) {
                deliverResult(paramT);
            }

            public void deliverResult(Object paramT) {
                callback.onStatus(1, resultBitmap);
            }

            public void encode(Object paramV) throws AbsException {
                resultBitmap = QrEncoder.createQrCode(url, width, height, bitmap);
            }

            public void handleError(Object paramV, AbsException paramAbsException) {
                // The exception message is appended directly, with no separator between it and the
                // error text.
                callback.onError(
                        ResourceUtils.getString(R.string.create_qr_error) + paramAbsException.getMessage());
            }
        });
    }
}
