package com.galvonex.scan.callback;

/**
 * The scan callback that screens subclass, under the names each of them overrides: a task's
 * status (its code and result) is a success, its error a failure. Unused events do nothing.
 */
public abstract class ScanCallback implements com.galvonex.scan.api.ScanCallback {

    @Override
    public void onStatus(int code, Object object) {
        onSuccess(code, object);
        onResultSuccess(code, object);
        onScanSuccess(code, object);
    }

    @Override
    public void onError(String message) {
        onResultFail(message);
        onScanError(message);
    }

    @Override
    public void onFinish() {
    }

    public void onSuccess(int from, Object obj) {
    }

    public void onCancel() {
    }

    public void onResultSuccess(int type, Object result) {
    }

    public void onResultFail(String msg) {
    }

    public void onRescanCode() {
    }

    public void onScanSuccess(int scanType, Object result) {
    }

    public void onScanCancel() {
    }

    public void onScanError(String errorMsg) {
    }
}
