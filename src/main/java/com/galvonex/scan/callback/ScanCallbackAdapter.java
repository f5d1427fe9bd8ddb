package com.galvonex.scan.callback;

import com.galvonex.scan.api.ScanCallback;

/**
 * A scan callback that ignores every event; callers override the ones they need.
 */
public class ScanCallbackAdapter implements ScanCallback {
    @Override
    public void onStatus(int code, Object object) {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onFinish() {
    }
}
