/*
 * Reports which bridge API names are available. For each name in the request's jsApiList array,
 * the result maps that name to true when either operation map of BridgeRegistry contains it, and
 * to false otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeRegistry;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsApiListOperation extends BaseOperation {

    public JsApiListOperation(Activity mActivity, Object... more) {
        super(mActivity, more);
    }

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse)
            throws Exception {
        // The response is marked pending before checks, and every path replies through
        // resolve or onFail.
        jsResponse.setPending(true);
        // If params are missing or have no jsApiList key, the call fails with a null message.
        if (jsRequest.getParams() != null && jsRequest.getParams().has("jsApiList")) {
            JSONArray array = jsRequest.getParams().getJSONArray("jsApiList");
            JSONObject data = new JSONObject();
            Map all = BridgeRegistry.getInstance(MelvenixApplication.getContext()).getOperationMap();
            Map cs = BridgeRegistry.getInstance(MelvenixApplication.getContext()).getJsOperationMap();
            // Example: jsApiList ["a","b","a"] with only "a" registered gives
            // {"a":true,"b":false}. A repeated name just writes its key again.
            for (int i = 0; i < array.length(); i++) {
                String name = array.getString(i);
                data.put(name, cs.containsKey(name) || all.containsKey(name));
            }
            jsResponse.resolve(data);
            return;
        }
        jsResponse.onFail(null);
    }
}
