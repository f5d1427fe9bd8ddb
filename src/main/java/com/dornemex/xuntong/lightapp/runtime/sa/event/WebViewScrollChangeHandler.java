/*
 * Forwards WebView scroll changes to the page as JsEvent.WEB_VIEW_SCROLL_CHANGE, with the
 * WebViewScrollData payload serialized to JSON.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WebViewScrollData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

/**
 * description ：监听WebView滚动事件
 */
public class WebViewScrollChangeHandler extends EventHandler<WebViewScrollData> {

    @Override
    public void handle(WebViewScrollData data) {
        // This calls BridgeDispatcher directly rather than sendEvent, with the same effect. A null
        // payload is still handed to toJson.
        BridgeDispatcher.getInstance()
                .postEvent(mWebView, JsEvent.WEB_VIEW_SCROLL_CHANGE,
                        GsonProvider.getGsonSerializeNulls().toJson(data));
    }

}
