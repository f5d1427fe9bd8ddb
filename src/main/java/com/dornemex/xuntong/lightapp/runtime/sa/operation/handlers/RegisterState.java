/*
 * Sets a registered flag on the host callback from the page's isRegister parameter and, when
 * unregistering, broadcasts a state-change intent from the activity. getImplClass tells
 * TypedOperation which callback type to pass to dispatchImpl.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * 注册或取消注册页面状态，取消注册时广播状态变化。
 */
public class RegisterState extends TypedOperation<RegisterState.RegisterStateCallback> {

    public interface RegisterStateCallback {
        /**
         * 设置注册状态
         * @param isRegister
         */
        void setRegistered(boolean isRegister);
    }


    public RegisterState(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    protected Class<RegisterStateCallback> getImplClass() {
        return RegisterStateCallback.class;
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse resp, RegisterStateCallback implInstance) {
        JSONObject object = request.getParams();
        mResp.setPending(true);
        // Missing params give an error and leave the registered state unchanged.
        if (object == null) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }

        // Only "y", in any letter case, registers. Any other value unregisters, including a
        // missing key, for which optString yields an empty string.
        if (object != null && "y".equalsIgnoreCase(object.optString("isRegister"))) {
            //注册
            implInstance.setRegistered(true);
        } else {
            //取消注册
            implInstance.setRegistered(false);
            // Receivers of this action can recognise an unregister by the extra_unregister flag
            // set to true; no broadcast is sent on register.
            Intent intent = new Intent("action_web_state_change");
            intent.putExtra("extra_unregister", true);
            mActivity.sendBroadcast(intent);
        }
        // Both branches answer with the same fixed success body.
        ADH5Result.sendSuccessResultToH5Format(mResp, "{\"result\": \"y\"}");
    }
}
