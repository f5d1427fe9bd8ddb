package com.galvonex.scan.api;

/**
 * Progress of a scan task: onStatus with the task's status code (1 image created, 2 result
 * handled, 3 URL result, 4 decoded code) and its result, onError with a message, onFinish when
 * the handling ends.
 */
public interface ScanCallback {
    void onStatus(int code, Object object);

    void onError(String message);

    void onFinish();
}
