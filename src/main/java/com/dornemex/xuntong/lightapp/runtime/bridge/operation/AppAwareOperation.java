/*
 * Gives bridge operations access to the light-app id: dispose reads it from an AppRequestArgs
 * obtained through getImplFromArgs and keeps it in a field that getAppId returns to subclasses.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

/**
 * Subclasses must call super.dispose first; getAppId() stays null until then, or if no
 * AppRequestArgs arg exists.
 */
public abstract class AppAwareOperation extends BaseOperation {
    private String appId;
    public AppAwareOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        AppRequestArgs ao = getImplFromArgs(AppRequestArgs.class);
        // Without an AppRequestArgs the previous value is kept, so appId stays null unless an
        // earlier call set it.
        if (ao != null) {
            appId = ao.getAppId();
        }
    }

    public String getAppId() {
        return appId;
    }
}
