/*
 * Passes the page's isTakeOver choice, together with resp, to an InterceptHandler through
 * setAppEnabled, then replies {"result":"y"} through mResp. shouldKeepCallback returns true,
 * keeping the callback registered after this first reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.InterceptHandler;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * 接管菜单的操作项
 */
public class TakeOverBackMenuOperation extends TypedOperation<InterceptHandler> {

    public TakeOverBackMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void dispatchImpl(JsRequest req, JsResponse resp, InterceptHandler handler) {
        resp.setPending(true);
        JSONObject params = req.getParams();
        //是否拦截手势，默认拦截
        String intercept = params != null ? params.optString("isTakeOver", "y") : "y";
        handler.setAppEnabled("y".equalsIgnoreCase(intercept), resp);

        ADH5Result.sendSuccessResultToH5Format(mResp, "{\"result\":\"y\"}");
    }

    @Override
    protected Class<InterceptHandler> getImplClass() {
        return InterceptHandler.class;
    }

    @Override
    protected boolean shouldKeepCallback() {
        return true;
    }

}
