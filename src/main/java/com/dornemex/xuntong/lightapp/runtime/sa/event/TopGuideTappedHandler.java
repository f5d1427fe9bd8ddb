/*
 * Posts JsEvent.TOP_GUIDE_TAPPED to the page in mWebView with a null message; the payload passed
 * to handle is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

/**
 * 监听顶部引导栏点击——》触发
 */
public class TopGuideTappedHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper data) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.TOP_GUIDE_TAPPED, null);
    }
}
