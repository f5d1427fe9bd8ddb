/*
 * Shows or hides the title bar of the PageReadyState target passed to dispatchImpl; getImplClass
 * names PageReadyState as the type this TypedOperation works with.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

public class TitleBarVisibilityOperation extends TypedOperation<PageReadyState> {
    public TitleBarVisibilityOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse response, PageReadyState target) {
        JSONObject params = request.getParams();
        // Null params or a missing isShow both hide the bar, since the value falls back to false.
        boolean showToTitle = params != null && params.optBoolean("isShow");
        target.setTitleBarVisible(showToTitle);
    }

    @Override
    protected Class<PageReadyState> getImplClass() {
        return PageReadyState.class;
    }
}
