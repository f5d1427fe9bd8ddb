package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

/**
 * Hands a parsed response or an error on to the request's callback.
 */
public interface ResponseDelivery {

    void postResponse(Request<?> request, Response<?> response);

    void postError(Request<?> request, NetworkException error);
}
