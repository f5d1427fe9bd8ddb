/*
 * Passes the intercept flag and the pending response to the InterceptHandler from the constructor
 * args through setAppEnabled, so the handler can answer the request.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

/**
 * 是否拦截点击关闭按钮
 */
public class ToggleInterceptOperation extends BaseOperation {

    public ToggleInterceptOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        InterceptHandler interceptHandler = (InterceptHandler) getImplFromArgs(InterceptHandler.class);
        JSONObject params = req.getParams();
        if (interceptHandler == null) {
            // Without a handler the request fails at once with an empty message.
            resp.onFail("");
        } else {
            // Unlike InterceptOperation, both a missing params object and a missing intercept key
            // count as true.
            boolean isOn = params == null || params.optBoolean("intercept", true);
            interceptHandler.setAppEnabled(isOn, resp);
        }
    }
}
