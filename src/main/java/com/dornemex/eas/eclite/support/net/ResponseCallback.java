package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.request.Request;

/**
 * 响应回调
 */
public abstract class ResponseCallback<T> {

    /**
     * Handle return data.
     *
     * @param request request object
     * @param data return data object
     *
     * @return true if handled, else false.
     */
    public abstract boolean handleResponse(Request request, T data);

    /**
     * Called when handleResponse throws; the default does nothing, so overriding is optional.
     */
    public void onError(Exception e) {

    }
}
