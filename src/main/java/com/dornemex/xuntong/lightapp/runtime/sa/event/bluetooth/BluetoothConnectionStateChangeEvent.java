package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.request.IProguardKeeper;

/**
 * Tells the page that a classic Bluetooth connection opened or closed, with the device's data as JSON.
 */
public class BluetoothConnectionStateChangeEvent extends EventHandler<IProguardKeeper> {
    @Override
    public void handle(IProguardKeeper data) {
        sendEvent(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, GsonProvider.getGsonSerializeNulls().toJson(data));
    }
}
