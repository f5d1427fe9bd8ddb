/*
 * Defines the entry point that downloads a URL to a local path.
 */
package com.galvonex.filedownload;

import android.content.Context;

public interface FileDownloader {

    public void start(Context context, String url, String downloadPath, DownloadHandle handle);
}
