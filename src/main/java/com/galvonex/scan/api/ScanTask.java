package com.galvonex.scan.api;

/**
 * A step of scanning (decoding, creating or handling a code) that reports to its callback.
 */
public interface ScanTask {
    void setCallback(ScanCallback callback);

    void start();

    /** Sets the callback, then starts. */
    default void start(ScanCallback callback) {
        setCallback(callback);
        start();
    }

    default void execute(ScanCallback callback) {
        start(callback);
    }

    default void execute() {
        start();
    }
}
