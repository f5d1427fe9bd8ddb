/*
 * Subscribes the page to visibility changes of its web container. dispatchImpl registers this
 * operation on the JS broadcast model, marks the typed listener handled, and acknowledges with
 * {"result":"y"} while the response stays pending. After that, each action_web_lifecycle_change
 * broadcast with state onResume or onStop pushes isVisible 1 or 0 through the same mResp. Each
 * push also carries the scan-login token and a freshly encrypted control token.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.BroadcastReceiverListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.utils.DateUtil;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;

import java.io.UnsupportedEncodingException;

public class WebLifecycleOperation extends TypedOperation<WebLifecycleOperation.HandledListener> implements BroadcastReceiverListener {
    public WebLifecycleOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void dispatchImpl(JsRequest req, JsResponse resp, HandledListener typedListener) {
        // Kept pending because later broadcasts reuse mResp to push more results to the page.
        mResp.setPending(true);
        getJsBroadcastModel().addListener(this);
        typedListener.setHandled(true);
        ADH5Result.sendSuccessResultToH5Format(mResp, "{\"result\":\"y\"}");
    }

    @Override
    protected Class<HandledListener> getImplClass() {
        return HandledListener.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("action_web_lifecycle_change".equals(intent.getAction())) {
            String state = intent.getStringExtra("extra_state");
            if (!TextUtils.isEmpty(state)) {
                // Other states, such as onPause, send nothing.
                if ("onResume".equals(state)) {
                    sendVisibility(1);
                } else if ("onStop".equals(state)) {
                    sendVisibility(0);
                }
            }
        }
    }

    private void sendVisibility(int visibility) {
        JsonObject object = new JsonObject();
        object.addProperty("isVisible", visibility);
        object.addProperty("tt_token", CommUtilsEnv.getScanLoginToken());
        // A new control token is built on every push, so its timestamp matches the time of that
        // push.
        object.addProperty("tt_control", buildControlToken());
        ADH5Result.sendSuccessResultToH5Format(mResp, object.toString());
    }

    /**
     * Encrypts a JSON object holding the app id and the current time in seconds from DateUtil;
     * returns null if UTF-8 encoding fails.
     */
    private String buildControlToken() {
        int currentTimeSecond = DateUtil.getCurrentTimeSecondBySyncServer(mActivity);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appid", "YOUR_APP_ID");
        jsonObject.addProperty("timestamp", currentTimeSecond);
        String tripleInfo = jsonObject.toString();
        String mControlToken = null;
        try {
            mControlToken = new String(
                    IMSecurity.getInstance()
                            .encryptControl(tripleInfo.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            Logger2.error("ImWorkbenchManager#getHtmlUrl %s", e.getMessage());
        }
        return mControlToken;
    }

    /**
     * dispatchImpl calls setHandled(true) on the listener it receives.
     */
    public interface HandledListener {
        void setHandled(boolean handled);
    }
}
