/*
 * Holds a discovered device together with whether it is connected. The view model uses a null
 * device with false to mean nothing is selected or the connection ended.
 */
package com.galvonex.cast.home;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class DeviceConnectState {
    private LelinkServiceInfo lelinkServiceInfo;
    private boolean isConnected;

    public DeviceConnectState(LelinkServiceInfo lelinkServiceInfo, boolean isConnected) {
        this.lelinkServiceInfo = lelinkServiceInfo;
        this.isConnected = isConnected;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
