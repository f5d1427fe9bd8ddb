package com.galvonex.scan.api;

/**
 * A step of scanning (decoding, creating or handling a code) that reports to its callback.
 */
public interface ScanTask {
    void setCallback(ScanCallback callback);

    void start();
}
