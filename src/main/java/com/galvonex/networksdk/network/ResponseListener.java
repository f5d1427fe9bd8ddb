package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * What HttpEngine.enqueue reports to: the raw response, or the failure already mapped.
 */
public interface ResponseListener {

    void onSuccess(HttpResponse response);

    void onError(NetworkException error);
}
