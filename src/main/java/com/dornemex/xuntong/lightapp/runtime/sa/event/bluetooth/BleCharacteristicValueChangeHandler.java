/*
 * Forwards BLE characteristic value changes to the page as
 * JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, serializing the OnBLECharacteristicValueChangeData
 * payload with GsonProvider.getGsonSerializeNulls().
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public class BleCharacteristicValueChangeHandler extends EventHandler<OnBLECharacteristicValueChangeData> {
    @Override
    public void handle(OnBLECharacteristicValueChangeData data) {
        // sendEvent with a String posts the text as is, and a null payload goes to toJson
        // unchanged.
        sendEvent(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE,
                GsonProvider.getGsonSerializeNulls().toJson(data));
    }
}
