/*
 * Reports only whether a request succeeded: any successful response gives true and any error gives
 * false, and the response data and error details are dropped.
 */
package com.galvonex.imsdk.task;

import com.galvonex.networksdk.request.Request;

public class BooleanTask extends ResponseTask<Boolean> {

    public BooleanTask(Request request) {
        super(request);
        priority = PRIORITY_NORMAL;
    }

    @Override
    public void onSuccess(String data) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
