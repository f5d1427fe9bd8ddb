/*
 * Base for file uploads built directly on Request, with caller-chosen method and URL and the LONG
 * time tier set at construction. Subclasses list file paths grouped by key, the media type is
 * fixed to application/octet-stream, and a progress listener can be stored for the upload code to
 * fetch.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

public abstract class MultipartRequest<T> extends Request<T> {

    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    private ProgressRequestBody.ProgressListener mProgressListener;

    public MultipartRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
        // Replaces the SHORT default; a later setTimeMaster call can still override it.
        setTimeMaster(TimeMaster.LONG);
    }

    public abstract Map<String, List<String>> getFilePaths();

    public String getMediaType() {
        return APPLICATION_OCTET_STREAM;
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener listener) {
        this.mProgressListener = listener;
    }
}
