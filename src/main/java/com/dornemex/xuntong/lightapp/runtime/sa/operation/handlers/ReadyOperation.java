/*
 * Handles the page's ready signal: it answers success through ADH5Result, then tells the host's
 * PageReadyState to show the title bar. The callback is kept after answering, because
 * shouldKeepCallback returns true.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/**
 * The page is ready: answers success and shows the page's bar again (SwitchStateOperation hides it).
 */
public class ReadyOperation extends TypedOperation<PageReadyState> {

    public ReadyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected Class<PageReadyState> getImplClass() {
        return PageReadyState.class;
    }

    @Override
    protected boolean shouldKeepCallback() {
        return true;
    }

    @Override
    protected void dispatchImpl(JsRequest req, JsResponse resp, PageReadyState state) {
        // The success answer is sent before the bar is made visible.
        ADH5Result.sendSuccessResultToH5(mResp);
        state.setTitleBarVisible(true);
    }
}
