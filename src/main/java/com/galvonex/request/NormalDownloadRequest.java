package com.galvonex.request;

import java.util.Map;

/**
 * Downloads a URL to a given file; the length for progress comes from the reply's
 * Content-Length, else from the size the caller gave.
 */
public class NormalDownloadRequest extends AbsDownloadFileRequest {

    private final String filePath;
    private long fileLength;

    public NormalDownloadRequest(String url, DownloadCallback callback, String filePath) {
        super(url, callback);
        this.filePath = filePath;
    }

    /** fileLength is the size the server announced; a Content-Length in the reply replaces it. */
    public NormalDownloadRequest(String url, DownloadCallback callback, String filePath, long fileLength) {
        this(url, callback, filePath);
        this.fileLength = fileLength;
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
            fileLength = length == null ? fileLength : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            fileLength = 0;
        }
    }
}
