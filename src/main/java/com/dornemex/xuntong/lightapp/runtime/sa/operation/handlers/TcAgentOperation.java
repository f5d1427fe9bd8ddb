/*
 * Forwards an analytics event from the page: module, action and up to five extra strings, s1 to
 * s5, are read from the request and passed to AnalyticsTracker.trackWithArgs. A success result
 * with no payload is then sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class TcAgentOperation extends BaseOperation {

    public TcAgentOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {

        resp.setPending(true);

        JSONObject params = mReq.getParams();
        // Each value must be a JSON string or absent: a missing key gives null, while a number
        // fails the String cast.
        String module = (String) params.opt("module");
        String action = (String) params.opt("action");
        String s1 = (String) params.opt("s1");
        String s2 = (String) params.opt("s2");
        String s3 = (String) params.opt("s3");
        String s4 = (String) params.opt("s4");
        String s5 = (String) params.opt("s5");

        AnalyticsTracker.trackWithArgs(module, action, s1, s2, s3, s4, s5);

        ADH5Result.sendSuccessResultToH5(mResp);
    }
}
