/*
 * Answers a JS request with whether mirroring is active. It reads MirrorManager.isMirror() and
 * sends back a JSON object with a numeric state field straight away.
 */
package com.galvonex.cast.js;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.hpplay.MirrorManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProjectionStateOperation extends BaseOperation {
    public GetProjectionStateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse res) throws Exception {
        // Marks the response pending. Both the success path and the failure path finish it with
        // sendNow.
        mResp.setPending(true);
        JSONObject jsonObject = new JSONObject();
        // 1代表正在投屏，2代表未在投屏
        int state = 2;
        if (MirrorManager.getInstance().isMirror()) {
            state = 1;
        }

        try {
            jsonObject.put("state", state);
            mResp.setData(jsonObject);
            mResp.setSuccess(true);
            mResp.sendNow();
        } catch (JSONException e) {
            // A JSON error is reported as a failure carrying the exception message, and no data is
            // sent.
            mResp.fail(e.getMessage());
            mResp.sendNow();
        }
    }
}
