package com.melvenix.android.update;

/**
 * Receives a download's status text and status code.
 */
public interface UpdateStatusListener {

    void onUpdateStatus(String msg, int status);

    /** The name that AppDownloader reports under. */
    default void onStatusChanged(String msg, int status) {
        onUpdateStatus(msg, status);
    }

    /** The name that UpdateDownloader reports progress under. */
    default void onProgress(String msg, int status) {
        onUpdateStatus(msg, status);
    }
}
