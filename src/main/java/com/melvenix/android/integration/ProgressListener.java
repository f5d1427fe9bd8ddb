package com.melvenix.android.integration;

import okhttp3.HttpUrl;

/**
 * Told how many bytes of a response body have been read so far.
 */
public interface ProgressListener {

    void onProgress(HttpUrl url, long bytesRead, long totalBytes);
}
