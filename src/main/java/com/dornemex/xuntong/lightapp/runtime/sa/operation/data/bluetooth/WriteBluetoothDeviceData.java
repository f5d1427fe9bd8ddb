package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.android.service.base.IProguard;

/**
 * The page's request to write to a classic Bluetooth device: the device's address and the text to
 * send.
 */
public class WriteBluetoothDeviceData implements IProguard {
    public String deviceId;
    public String data;
}
