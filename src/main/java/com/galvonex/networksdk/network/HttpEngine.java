/*
 * Transport contract used by NetManager: blocking execution, callback-based queuing that returns a
 * tag, cancelling by that tag, and a settable user agent.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

public interface HttpEngine {

    void setUserAgent(String userAgent);

    HttpResponse execute(Request<?> request) throws NetworkException;

    String enqueue(Request<?> request, ResponseListener listener);

    void cancel(String tag);
}
