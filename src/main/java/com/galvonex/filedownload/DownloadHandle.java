package com.galvonex.filedownload;

/**
 * The handle passed to FileDownloader.start; the downloader reports the outcome through it.
 */
public interface DownloadHandle {

    default void onDownloadFailed() {
    }

    default void onDownloadSuccess() {
    }
}
