/*
 * Turns the screen wake lock on or off for the page through a KeepScreenOnProvider found among the
 * constructor params. It resolves with no data once the flag has been passed on.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.KeepScreenOnProvider;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 保持常亮
 */

public class KeepScreenOnOperation extends BaseOperation {
    public KeepScreenOnOperation(Activity act, Object... params) {
        super(act, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // The response is flagged pending before the provider check. The exception below is
        // therefore thrown after this flag is set.
        mResp.setPending(true);
        final KeepScreenOnProvider i = getImplFromArgs(KeepScreenOnProvider.class);
        if (i == null) {
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IKeepScreenOn"));
        }
        JSONObject params = mReq.getParams();
        // A null params object or a missing turnOn key is answered with the generic parameter
        // error instead of a default. getBoolean also throws if turnOn is neither a boolean nor
        // the string "true"/"false".
        if (params == null || !params.has("turnOn")) {
            mResp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        boolean turnOn = params.getBoolean("turnOn");
        i.setWakeLockEnabled(turnOn);
        mResp.resolve(null);
    }
}
