/*
 * Handles scanned text at construction: non-empty text is decoded as an image location through
 * ScanResultFactory.fromUrl, and the resulting QrCode goes to ScanSuccessUtil. The outcome is then
 * reported to this task's callback with status 3. An empty source falls back to a local-image
 * marker. Empty text does nothing, and start() is empty.
 */
package com.galvonex.scan.task;

import android.content.Context;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.api.ScanSuccessListener;
import com.galvonex.scan.api.ScanTask;
import com.melvenix.android.util.ResourceUtils;

public class QrScanResult implements ScanTask {

    private ScanCallback callback;
    private String source;
    private ScanSuccessUtil successUtil;

    /**
     * The inner decoder forwards to this.callback, so setCallback must follow construction before
     * that decoder reports.
     */
    public QrScanResult(final Context context, String result, String source) {
        this.source = source;
        scanText(context, result);
    }

    @Override
    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }


    private void scanText(final Context context, final String content) {
        if (!StringUtils2.isEmpty(content)) {
            ScanResultFactory.fromUrl(content).setCallback(new ScanCallback() {

                @Override
                public void onStatus(int code, Object object) {
                    // A decoded QrCode is passed to ScanSuccessUtil and then forwarded. A null one
                    // shows the toast and sends the toast text instead. Both paths use status 3,
                    // so callers must check the object's type.
                    if (object != null) {
                        String source = QrScanResult.this.source;
                        // The field is checked so that an empty source becomes
                        // IS_FROM_SCAN_LOCAL_IMAGE.
                        if (StringUtils2.isEmpty(QrScanResult.this.source)) {
                            source = "IS_FROM_SCAN_LOCAL_IMAGE";
                        }
                        // A new ScanSuccessUtil is built for each result, with a listener that
                        // ignores completion.
                        successUtil = new ScanSuccessUtil(context, source, new ScanSuccessListener() {
                            @Override
                            public void onComplete() {
                            }
                        });
                        successUtil.onScanResult((QrCode) object);
                        callback.onStatus(3, object);
                    } else {
                        SafeToast.showShortToast(context, context.getString(R.string.toast_3));
                        callback.onStatus(3, ResourceUtils
                                .getString(R.string.toast_3));
                    }
                }

                @Override
                public void onError(String mesage) {
                    callback.onError(mesage);
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    public void start() {

    }

}
