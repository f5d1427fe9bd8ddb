package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.oppo.im.net.CommonRequest;

/**
 * Asks the file service for the online preview address of a file: the common request with the
 * address that carries the file's parameters.
 */
public class PreviewDfsFileRequest<T> extends CommonRequest<T> {

    public PreviewDfsFileRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
    }
}
