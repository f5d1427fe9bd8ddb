/*
 * Forwards a card update to the page as JsEvent.CARD_UPDATE, sending the JSON object carried by
 * the CloudWorkUpdateEvent payload as text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;

/**
 * description ：JS监听卡片更新
 */
public class CardUpdateHandler extends EventHandler<CloudWorkUpdateEvent> {

    @Override
    public void handle(CloudWorkUpdateEvent data) {
        // A null payload posts an empty string rather than null, so the page always gets a string
        // message.
        BridgeDispatcher.getInstance().postEvent(mWebView, JsEvent.CARD_UPDATE,
                data != null ?
                        data.getJsonObject().toString() : "");
    }
}
