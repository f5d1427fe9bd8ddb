package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * The payload of the BLE connection state event: which device, and whether it is now connected.
 */
public class OnBLEConnectionStateChangeData implements IProguardKeeper {
    public String deviceId;
    public boolean connected;

    public OnBLEConnectionStateChangeData(String deviceId, boolean connected) {
        this.deviceId = deviceId;
        this.connected = connected;
    }
}
