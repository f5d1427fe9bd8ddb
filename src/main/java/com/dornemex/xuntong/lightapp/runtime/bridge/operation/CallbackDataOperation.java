/*
 * Hands the text under callBackData to a Callback supplied in the constructor arguments. A null
 * params object is answered at once with an error and code 1. When params is present, the data
 * goes to the Callback, or the call fails with an empty message if no Callback was supplied. On
 * the Callback path nothing is sent on the response here.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

public class CallbackDataOperation extends BaseOperation {
    public CallbackDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        final JSONObject params = request.getParams();

        if (params == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendNow();
            return;
        }

        // optString yields an empty string when the key is absent, so the Callback can receive ""
        // but not null.
        String callBackData = params.optString("callBackData");
        Callback implFromArgs = getImplFromArgs(Callback.class);
        if (implFromArgs == null) {
            response.onFail("");
        } else {
            implFromArgs.onCallbackData(callBackData);
        }


    }

    /**
     * Contract looked up through getImplFromArgs; its single method receives the callBackData
     * text.
     */
    public interface Callback {
        void onCallbackData(String data);
    }
}
