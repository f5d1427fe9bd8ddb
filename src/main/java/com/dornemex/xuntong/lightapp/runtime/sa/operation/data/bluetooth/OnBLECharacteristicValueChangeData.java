package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * The payload of the BLE characteristic value event: the device, service and characteristic, and
 * the new value as a hex string.
 */
public class OnBLECharacteristicValueChangeData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public String value;

    public OnBLECharacteristicValueChangeData(String deviceId, String serviceId, String characteristicId, String value) {
        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.characteristicId = characteristicId;
        this.value = value;
    }
}
