/*
 * Serializes portal change data to JSON, keeping null fields, and sends it to the page as the
 * workbench portal-change script event.
 */
package com.galvonex.portal.js.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public class PortalChangeEvent extends EventHandler<PortalChangeData> {
    @Override
    public void handle(PortalChangeData data) {
        String json = GsonProvider.getGsonSerializeNulls().toJson(data);
        sendEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, json);
    }
}
