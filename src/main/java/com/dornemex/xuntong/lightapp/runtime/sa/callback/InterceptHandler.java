/*
 * Sets an app's enabled flag and its disabled flag, each call also carrying a JsResponse.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public interface InterceptHandler {
    void setAppEnabled(boolean enabled, JsResponse response);

    void setAppDisabled(boolean disabled, JsResponse response);
}
