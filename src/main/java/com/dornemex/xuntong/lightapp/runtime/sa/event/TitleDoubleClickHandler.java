/*
 * Posts JsEvent.TITLE_DOUBLE_CLICK to the page in mWebView with a null message; the payload passed
 * to handle is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

public class TitleDoubleClickHandler extends EventHandler {

    @Override
    public void handle(IProguardKeeper iProguardKeeper) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.TITLE_DOUBLE_CLICK, null);
    }

}
