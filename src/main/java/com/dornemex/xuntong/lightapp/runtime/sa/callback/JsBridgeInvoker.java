/*
 * Lets native code run an operation from a JSON result with a JsResponse, call a named JavaScript
 * function with a JSON string, and set the navigation style and bar colour.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

/**
 * H5调用jsapi
 *
 */

public interface JsBridgeInvoker {
    void invokeOperation(JSONObject result, JsResponse response);

    void callJs(String functionName, String json);

    void setNavigationStyle(String style);

    void setBarColor(String barColor);
}
