/*
 * Reads the boolean intercept flag from a JS request and hands it, with the still-pending
 * response, to the InterceptHandler found among the constructor args through setAppDisabled.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * js桥_点击返回拦截
 */

public class InterceptOperation extends BaseOperation {

    public InterceptOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // intercept defaults to false when absent. Without a handler nothing completes the pending
        // response here. With one, the handler receives resp and can answer it.
        boolean isOn = params.optBoolean("intercept", false);
        InterceptHandler interceptHandler = (InterceptHandler) getImplFromArgs(InterceptHandler.class);
        if (interceptHandler != null) {
            interceptHandler.setAppDisabled(isOn, resp);
        }
    }
}
