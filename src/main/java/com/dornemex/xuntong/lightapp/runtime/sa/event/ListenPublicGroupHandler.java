/*
 * Posts JsEvent.LISTEN_PUBLIC_GROUP to the page in mWebView and ignores the payload. The other
 * payload-free handlers in this package post null, but this one sends an empty string.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

/**
 * 监听公共组
 */
public class ListenPublicGroupHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper data) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.LISTEN_PUBLIC_GROUP, "");
    }

}
