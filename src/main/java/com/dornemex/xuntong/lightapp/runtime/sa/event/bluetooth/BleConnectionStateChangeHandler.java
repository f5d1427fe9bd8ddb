/*
 * Forwards BLE connection state changes to the page as JsEvent.BLE_CONNECTION_STATE_CHANGE,
 * serializing the OnBLEConnectionStateChangeData payload with
 * GsonProvider.getGsonSerializeNulls().
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public class BleConnectionStateChangeHandler extends EventHandler<OnBLEConnectionStateChangeData> {
    @Override
    public void handle(OnBLEConnectionStateChangeData data) {
        // A null payload from dispatch is passed to toJson unchanged.
        sendEvent(JsEvent.BLE_CONNECTION_STATE_CHANGE,
                GsonProvider.getGsonSerializeNulls().toJson(data));
    }
}
