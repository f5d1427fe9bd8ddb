// Stand-in for the download SDK's engine type (com.download.core, not served by any registry):
// it runs the DownloadRequests handed to it.
package com.download.core.engine;

import com.download.core.request.DownloadRequest;

public interface DownloadEngine {
    void enqueue(DownloadRequest request);
}
