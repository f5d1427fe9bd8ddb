package com.galvonex.web.view;

/**
 * Told when the page starts a download; extension is the page's original URL.
 */
public interface DownloadCallback {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength, String extension);
}
