/*
 * Runs an already-decoded QrCode through ScanSuccessUtil in the constructor and remembers whether
 * that succeeded. setCallback then replays the outcome at once, as status 2 with the code or as
 * onError with the exception message. The ScanSuccessUtil listener forwards completion to
 * callback.onFinish, so the callback must be set before completion fires.
 */
package com.galvonex.scan.task;

import android.content.Context;

import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.api.ScanCallback;
import com.galvonex.scan.api.ScanSuccessListener;
import com.galvonex.scan.api.ScanTask;

public class ScanResultHandler implements ScanTask {
    private Context context;
    /**
     * 扫描结果
     */
    private QrCode qrCode;

    /**
     * 回调函数
     */
    public ScanCallback callback;


    /**
     * Set by saveResult during construction and read in setCallback.
     */
    private boolean isSuccess = false;
    private String errorMessage;
    private ScanSuccessUtil successUtil;


    public ScanResultHandler(QrCode qrCode, Context context, String source) {
        this.context = context;
        this.qrCode = qrCode;
        successUtil = new ScanSuccessUtil(context, source, new ScanSuccessListener() {
            @Override
            public void onComplete() {
                callback.onFinish();
            }
        });
        saveResult(qrCode);
    }

    @Override
    public void start() {
    }

    @Override
    public void setCallback(ScanCallback callback) {
        this.callback = callback;
        // Each setCallback call reports again, so setting a second callback repeats the result.
        if (isSuccess) {
            callback.onStatus(2, qrCode);
        } else {
            callback.onError(errorMessage);
        }
    }

    private void saveResult(QrCode qrCode) {
        try {
            successUtil.onScanResult(qrCode);
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            errorMessage = e.getMessage();
        }
    }

}
