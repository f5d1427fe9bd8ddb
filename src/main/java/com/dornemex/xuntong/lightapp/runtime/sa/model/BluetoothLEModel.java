package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the phone's Bluetooth adapter that light apps are told about.
 */
public class BluetoothLEModel {
    private static final BluetoothLEModel INSTANCE = new BluetoothLEModel();

    /** The open BLE connections by device address, kept from createBLEConnection to closeBLEConnection. */
    private final Map<String, BluetoothGatt> connections = new ConcurrentHashMap<>();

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

    public void putConnection(String deviceId, BluetoothGatt gatt) {
        connections.put(deviceId, gatt);
    }

    /** The open connection to the device, or null. */
    public BluetoothGatt getConnection(String deviceId) {
        return deviceId == null ? null : connections.get(deviceId);
    }

    public Map<String, BluetoothGatt> getConnections() {
        return connections;
    }

    /** Disconnects and forgets the device's connection; false when there was none. */
    public boolean closeConnection(String deviceId) {
        BluetoothGatt gatt = deviceId == null ? null : connections.remove(deviceId);
        if (gatt == null) {
            return false;
        }
        try {
            gatt.disconnect();
            gatt.close();
        } catch (SecurityException ignored) {
            // the connection is forgotten either way
        }
        return true;
    }

    /** The characteristic of a connected device's service, or null when any part is unknown. */
    public BluetoothGattCharacteristic findCharacteristic(String deviceId, String serviceId, String characteristicId) {
        BluetoothGatt gatt = getConnection(deviceId);
        if (gatt == null || serviceId == null || characteristicId == null) {
            return null;
        }
        try {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceId));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
