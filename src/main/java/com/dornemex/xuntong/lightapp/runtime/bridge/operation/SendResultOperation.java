/*
 * Handles a bridge call that passes the request's params to the PageHost through setResult on the
 * main thread, as a JSON string, or as null when params are absent.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class SendResultOperation extends TypedOperation<PageHost> {

    public SendResultOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void dispatchImpl(final JsRequest req, final JsResponse resp, final PageHost pageHost) {
        resp.setPending(true);
        // The success reply goes to the page before setResult runs, because setResult is only
        // posted to the main thread here.
        ADH5Result.sendSuccessResultToH5(mResp);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                pageHost.setResult(mReq.getParams() == null ? null : mReq.getParams().toString());
            }
        });
    }

    @Override
    protected Class<PageHost> getImplClass() {
        return PageHost.class;
    }
}
