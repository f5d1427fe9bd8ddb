/*
 * Stand-in for the Baidu location SDK (com.baidu.location).
 */
package com.baidu.location;

/**
 * LocationClient here calls only onReceiveLocation.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
