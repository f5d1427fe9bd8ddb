// Stand-in for the download SDK's listener (com.download.core, not served by any registry).
// Called on the main thread; id is the request's file id, downloadType 0 a plain download.
package com.download.core.request;

public interface DownloadListener {
    void onFailed(String message, int status);

    void onCompleted(String id, int downloadType);

    void onProgress(String id, int downloadType, long progress, long total);
}
