package com.galvonex.scan.api;

/**
 * Told when a scanned code's handling is complete.
 */
public interface ScanSuccessListener {
    void onComplete();
}
