/*
 * Bridge operation that, for each dispatched JS request, calls setFullscreen(true) on the
 * FullscreenCallback worker it is given; getImplClass names that interface as the worker type. The
 * request and response are not read.
 */
package com.galvonex.web.jsapi;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;

public class FullscreenOperation extends TypedOperation<FullscreenOperation.FullscreenCallback> {

    public FullscreenOperation(Activity activity, Object... workers) {
        super(activity, workers);
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse response, FullscreenCallback worker) {
        worker.setFullscreen(true);
    }

    @Override
    protected Class<FullscreenCallback> getImplClass() {
        return FullscreenCallback.class;
    }

    public interface FullscreenCallback {
        void setFullscreen(boolean flag);
    }
}
