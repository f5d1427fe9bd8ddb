// Stand-in for the download SDK's request builder (com.download.core, not served by any
// registry): what to fetch, with which headers, and where to save it (saveDir + fileId).
package com.download.core.request;

import com.download.core.engine.DownloadEngine;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {

    public final Map<String, String> headers = new HashMap<>();
    public boolean skipNetworkCheck;
    public String md5;
    public long fileSize;
    public String fileId;
    public String saveDir;
    public String url;
    public DownloadListener listener;

    public static DownloadRequest create() {
        return new DownloadRequest();
    }

    public DownloadRequest headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public DownloadRequest skipNetworkCheck(boolean skip) {
        skipNetworkCheck = skip;
        return this;
    }

    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadRequest fileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadRequest fileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public DownloadRequest saveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(DownloadEngine engine) {
        engine.enqueue(this);
    }
}
