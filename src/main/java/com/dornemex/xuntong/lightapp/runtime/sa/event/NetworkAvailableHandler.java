/*
 * Posts JsEvent.NETWORK_AVAILABLE to the page in mWebView with a null message; the payload passed
 * to handle is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

public class NetworkAvailableHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper data) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.NETWORK_AVAILABLE, null);
    }

}
