package com.galvonex.filedownload;

/**
 * Declares no methods, so it only marks the handle type passed to FileDownloader.start.
 */
public interface DownloadHandle {
}
