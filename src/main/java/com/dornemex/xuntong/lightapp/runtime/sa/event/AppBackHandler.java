/*
 * Tells the page in mWebView which app was left by posting JsEvent.APP_BACK with a JSON object
 * whose appID key comes from the AppBackData payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackHandler extends EventHandler<AppBackData> {
    @Override
    public void handle(AppBackData data) {
        // A null payload sends nothing at all.
        if (data != null) {
            JSONObject obj = new JSONObject();
            // A null appId removes the key, so the message is "{}". A failed put is only printed,
            // and the event still goes out.
            try {
                obj.put("appID", data.appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.APP_BACK, obj.toString());
        }
    }

}
