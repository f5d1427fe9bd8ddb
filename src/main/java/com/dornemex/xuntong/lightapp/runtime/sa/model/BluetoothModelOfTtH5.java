/*
 * Lets H5 pages check Bluetooth, switch it on and run a device search. discoverDevices registers
 * one broadcast receiver on the application context. The receiver gathers each found device into a
 * list. When the adapter reports the search finished, it unregisters itself and answers with the
 * whole list. Only one search is tracked in the receiver field: a new search unregisters the
 * earlier one's receiver, and that earlier callback then gets no answer. isAvailable and
 * isDiscovering read the same default adapter through BluetoothLEModel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The phone's Bluetooth adapter as the H5 pages use it: switching it on and one device search at a
 * time, answered when the search ends with {"devices": [{"name", "deviceId"}]}.
 */
public class BluetoothModelOfTtH5 {
    private static final BluetoothModelOfTtH5 INSTANCE = new BluetoothModelOfTtH5();

    /**
     * The receiver of the search in progress, or null when none is waiting for its end.
     */
    private BroadcastReceiver searchReceiver;

    private BluetoothModelOfTtH5() {
    }

    public static BluetoothModelOfTtH5 getInstance() {
        return INSTANCE;
    }

    /** Fails when the phone has no Bluetooth. */
    public void init(Context context, BluetoothCallback callback) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            callback.fail(10001, "bluetooth is not supported");
        } else {
            callback.onSuccess(new JSONObject());
        }
    }

    public boolean isAvailable() {
        return BluetoothLEModel.getInstance().isAvailable();
    }

    public boolean isDiscovering() {
        return BluetoothLEModel.getInstance().isDiscovering();
    }

    public void stopDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
    }

    /** Switches Bluetooth on when it is off. */
    public void startBluetooth(Context context, BluetoothCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callback.fail(10001, "bluetooth is not supported");
            return;
        }
        try {
            // enable() is asked only when the adapter is off, and it reports that switching on
            // began, so success can come before the adapter is fully on.
            if (adapter.isEnabled() || adapter.enable()) {
                callback.onSuccess(new JSONObject());
            } else {
                callback.fail(10001, "bluetooth could not be switched on");
            }
        } catch (SecurityException e) {
            callback.fail(10004, "no bluetooth permission");
        }
    }

    /** Searches for devices; the answer lists every device found before the search finished. */
    public void discoverDevices(Context context, final BluetoothCallback callback) {
        // Registering and unregistering both use the application context, so the receiver does not
        // depend on the calling activity and both calls go to the same context.
        final Context app = context.getApplicationContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.fail(10001, "bluetooth is not available");
            return;
        }
        // Takes back the earlier search's receiver before the field is replaced.
        if (searchReceiver != null) {
            app.unregisterReceiver(searchReceiver);
        }
        // Holds the devices of this search only; each new search starts a fresh list.
        final JSONArray devices = new JSONArray();
        searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        try {
                            devices.put(new JSONObject().put("name", device.getName())
                                    .put("deviceId", device.getAddress()));
                        } catch (Exception ignored) {
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                    // The receiver removes itself once the search ends, so each registration
                    // answers at most once.
                    app.unregisterReceiver(this);
                    searchReceiver = null;
                    try {
                        callback.onSuccess(new JSONObject().put("devices", devices));
                    } catch (Exception e) {
                        callback.fail(10000, e.getMessage());
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        app.registerReceiver(searchReceiver, filter);
        boolean started;
        try {
            started = adapter.startDiscovery();
        } catch (SecurityException e) {
            started = false;
        }
        // When the search did not start, no running search will end it, so the receiver is taken
        // back at once and the call fails with 10008.
        if (!started) {
            app.unregisterReceiver(searchReceiver);
            searchReceiver = null;
            callback.fail(10008, "device search could not start");
        }
    }
}
