/*
 * Registers the operation as a listener on the JS broadcast model and acknowledges at once with
 * {"result": "y"}. Each later "action_web_state_change" intent with a non-empty extra_state is
 * sent to the page as {"operation": <state>} through the same mResp, so one request receives many
 * replies. An intent with extra_unregister set detaches the listener instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.BroadcastReceiverListener;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * web状态变化
 */
public class WebStateChangeOperation extends BaseOperation implements
        BroadcastReceiverListener {

    public WebStateChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {

        resp.setPending(true);
        // Stays registered after the reply; only the extra_unregister broadcast below removes it.
        getJsBroadcastModel().addListener(this);

        ADH5Result
                .sendSuccessResultToH5Format(mResp, "{\"result\": \"y\"}");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_web_state_change".equals(intent.getAction())) {
            if (intent.getBooleanExtra("extra_unregister", false)) {
                getJsBroadcastModel().removeListener(this);
                return;
            }

            String operation = intent
                    .getStringExtra("extra_state");
            // A missing or empty extra_state is ignored; a JSON failure sends an error result
            // instead.
            if (!TextUtils.isEmpty(operation)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("operation", operation);
                    ADH5Result
                            .sendSuccessResultToH5(mResp, object.toString());
                } catch (Exception e) {
                    ADH5Result.sendErrorResultToH5(mResp);
                }
            }
        }
    }
}
