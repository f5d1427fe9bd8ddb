package com.melvenix.android.integration;

/**
 * Receives the download progress of one url from ProgressListenerImpl.
 */
public interface ProgressCallback {

    /** The step in percent below which a change is not reported; 0 reports every change. */
    float getScale();

    void onProgress(long bytesRead, long totalBytes);
}
