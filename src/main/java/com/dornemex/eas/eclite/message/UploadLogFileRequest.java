package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the app's zipped log files as a multipart form; logType 0 is the automatic upload,
 * 1 the one the user or server asked for. The result is the server's data as text.
 */
public class UploadLogFileRequest extends MultipartRequest<String> {

    private List<String> mFilePaths;
    private int logType;

    public UploadLogFileRequest(Response.ResponseCallback<String> callback) {
        super(1, UrlUtils.buildUrl("openaccess/log/uploadLogFile"), callback);
    }

    public void setmFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("logType", String.valueOf(logType));
        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> files = new HashMap<>();
        files.put("file", mFilePaths);
        return files;
    }

    @Override
    protected String parse(String data) {
        return data;
    }
}
