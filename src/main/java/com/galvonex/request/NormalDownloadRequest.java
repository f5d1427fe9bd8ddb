package com.galvonex.request;

import java.util.Map;

/**
 * Downloads a URL to a given file; the length for progress comes from the reply's
 * Content-Length.
 */
public class NormalDownloadRequest extends AbsDownloadFileRequest {

    private final String filePath;
    private long fileLength;

    public NormalDownloadRequest(String url, DownloadCallback callback, String filePath) {
        super(url, callback);
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public long getFileLength() {
        return fileLength;
    }

    @Override
    void parseHeader(Map<String, String> headers) {
        String length = headers == null ? null : headers.get("Content-Length");
        if (length == null && headers != null) {
            length = headers.get("content-length");
        }
        try {
            fileLength = length == null ? 0 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            fileLength = 0;
        }
    }
}
