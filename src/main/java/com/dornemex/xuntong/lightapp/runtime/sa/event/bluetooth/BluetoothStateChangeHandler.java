/*
 * Reports the Bluetooth state to the page as JsEvent.BLUETOOTH_STATE_CHANGE. It ignores the
 * payload and reads discovering and available from the BluetoothLEModel singleton at the moment of
 * the event.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothStateChangeHandler extends EventHandler {
    @Override
    public void handle(IProguardKeeper data) {

        JSONObject object = new JSONObject();
        // Both values are read live, so the message reflects the model at dispatch time. A failed
        // put is only printed, and whatever keys were set still get sent.
        try {
            object.put("discovering", BluetoothLEModel.getInstance().isDiscovering());
            object.put("available", BluetoothLEModel.getInstance().isAvailable());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEvent(JsEvent.BLUETOOTH_STATE_CHANGE, object);
    }
}
