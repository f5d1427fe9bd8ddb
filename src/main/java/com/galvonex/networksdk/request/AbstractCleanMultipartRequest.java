/*
 * Base for POST uploads that send files under an application/octet-stream content type, on top of
 * the JSON-capable request base. Subclasses supply the file paths grouped by key, and a progress
 * listener can be attached for the upload code to read back.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

public abstract class AbstractCleanMultipartRequest<T> extends AbstractCleanRequest<T> {

    protected String name;

    private ProgressRequestBody.ProgressListener mProgressListener;

    public AbstractCleanMultipartRequest(String url, Response.ResponseCallback<T> listener) {
        // Method code 1 matches Request.Method.POST; the content type set next replaces the JSON
        // default of the parent class and flips isOctetStreamPost on.
        super(1, url, listener);
        setContentType(AbstractCleanRequest.APPLICATION_OCTET_STREAM);
    }

    public abstract Map<String, List<String>> getFilePaths();

    public void setName(String name) {
        this.name = name;
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener listener) {
        this.mProgressListener = listener;
    }
}
