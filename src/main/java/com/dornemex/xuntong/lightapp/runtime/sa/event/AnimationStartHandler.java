/*
 * Posts JsEvent.ANIMATION_START to the page in mWebView with a null message, and never reads the
 * payload that dispatch hands over.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

public class AnimationStartHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper iProguardKeeper) {
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.ANIMATION_START, null);
    }
}
