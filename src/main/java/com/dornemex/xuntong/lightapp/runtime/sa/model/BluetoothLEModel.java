package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.bluetooth.BluetoothAdapter;

/**
 * The state of the phone's Bluetooth adapter that light apps are told about.
 */
public class BluetoothLEModel {
    private static final BluetoothLEModel INSTANCE = new BluetoothLEModel();

    private BluetoothLEModel() {
    }

    public static BluetoothLEModel getInstance() {
        return INSTANCE;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** True when the phone has Bluetooth and it is switched on. */
    public boolean isAvailable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /** True while the adapter is searching for devices. */
    public boolean isDiscovering() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isDiscovering();
    }
}
