/*
 * Base for bridge operations that work only inside the mini-program container. dispose looks up a
 * MiniAppArgs among the constructor arguments and stores its appId for subclasses, which must call
 * super.dispose before they read appId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

/**
 * Description :小程序专用Operation
 */

public abstract class MiniAppOperation extends BaseOperation {

    // 小程序appId
    protected String appId;

    public MiniAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) {
        MiniAppArgs appArgs = (MiniAppArgs) getImplFromArgs(MiniAppArgs.class);
        if (appArgs == null) {
            // Failing here means a subclass never goes on to use appId when no MiniAppArgs was
            // passed in.
            throw new IllegalArgumentException("此 API 只能在小程序容器内调用");
        }
        appId = appArgs.getAppId();
    }

}
