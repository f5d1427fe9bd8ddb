/*
 * Passes one boolean from the page's request to the host's Listener, then resolves the call with
 * no data. A request without params counts as enabling, as does one whose params lack "enable".
 */
package com.galvonex.web.jsapi.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;

import org.json.JSONObject;

/**
 * "recordScreenshotsInfo": the page switches the reporting of screenshots taken while it is shown
 * on ("enable" true, the default) or off.
 */
public class ScreenshotOperation extends TypedOperation<ScreenshotOperation.Listener> {

    public ScreenshotOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse response, Listener listener) {
        JSONObject params = request.getParams();
        // Example: params {"enable": false} give false; params {} or no params at all give true.
        listener.setScreenshotEnabled(params == null || params.optBoolean("enable", true));
        response.resolve(null);
    }

    @Override
    protected Class<Listener> getImplClass() {
        return Listener.class;
    }

    public interface Listener {
        void setScreenshotEnabled(boolean enabled);
    }
}
