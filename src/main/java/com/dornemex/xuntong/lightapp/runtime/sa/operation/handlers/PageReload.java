/*
 * Reloads the host page for a bridge call. TypedOperation supplies the PageHost implementation,
 * and dispatchImpl answers the page with success before scheduling the reload on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageHost;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/**
 * 页面重新加载
 */
public class PageReload extends TypedOperation<PageHost> {

    public PageReload(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    protected Class<PageHost> getImplClass() {
        return PageHost.class;
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse resp, final PageHost implInstance) {
        mResp.setPending(true);
        // Success is sent before the reload is even queued, so the page gets its answer whatever
        // reload then does.
        ADH5Result.sendSuccessResultToH5(mResp);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                implInstance.reload();
            }
        });
    }
}
