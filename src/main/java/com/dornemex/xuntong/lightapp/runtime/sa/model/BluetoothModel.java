/*
 * Gives light apps classic Bluetooth over the serial port profile. getBondDevices answers at once
 * on the caller's thread. writeDevice and closeConnection run on one worker thread and answer on
 * the main thread through answer. The one socket is shared state and is touched only while holding
 * the instance lock. A write reuses the socket while it is still connected to the same address, so
 * a page can write many times after one connect. Failures reach the callback as codes: 10001 no
 * usable adapter, 10002 no device id, 10003 connect or write failed, 10004 missing permission,
 * 10000 anything else.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Classic (serial port) Bluetooth for light apps: the bonded devices, one open connection that
 * writes go through, and closing it. Callbacks come on the main thread.
 */
public class BluetoothModel {
    /**
     * The well-known Serial Port Profile service id that the RFCOMM socket connects to.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final BluetoothModel INSTANCE = new BluetoothModel();

    /**
     * One thread, so writes and closes run one after another in the order they were asked for, and
     * the blocking connect and write stay off the main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The single open connection, or null; read and replaced only under the instance lock.
     */
    private BluetoothSocket socket;

    private BluetoothModel() {
    }

    public static BluetoothModel getInstance() {
        return INSTANCE;
    }

    /** {"devices": [{"name", "deviceId"}]} of the devices paired with the phone. */
    public void getBondDevices(BluetoothCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.fail(10001, "bluetooth is not available");
            return;
        }
        try {
            JSONArray devices = new JSONArray();
            // A SecurityException from a missing permission lands in the catch below as 10004.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.put(new JSONObject().put("name", device.getName()).put("deviceId", device.getAddress()));
            }
            callback.onSuccess(new JSONObject().put("devices", devices));
        } catch (SecurityException e) {
            callback.fail(10004, "no bluetooth permission");
        } catch (Exception e) {
            callback.fail(10000, e.getMessage());
        }
    }

    /** Connects to the device when not yet connected to it, then writes the text as UTF-8. */
    public void writeDevice(final WriteBluetoothDeviceData data, final BluetoothCallback callback) {
        if (data == null || TextUtils.isEmpty(data.deviceId)) {
            callback.fail(10002, "deviceId is empty");
            return;
        }
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.fail(10001, "bluetooth is not available");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (BluetoothModel.this) {
                        // A new connection is opened only when there is none, it dropped, or it
                        // leads to another address; two writes to the same device share one
                        // connect.
                        if (socket == null || !socket.isConnected()
                                || !data.deviceId.equals(socket.getRemoteDevice().getAddress())) {
                            closeSocket();
                            // A running device search slows a new connection, so it is stopped
                            // first.
                            adapter.cancelDiscovery();
                            // getRemoteDevice rejects a malformed address with
                            // IllegalArgumentException, which is answered like a failed write.
                            socket = adapter.getRemoteDevice(data.deviceId)
                                    .createRfcommSocketToServiceRecord(SERIAL_PORT);
                            socket.connect();
                        }
                        // A null text is written as zero bytes, so the call still connects and
                        // succeeds.
                        socket.getOutputStream().write((data.data == null ? "" : data.data)
                                .getBytes(StandardCharsets.UTF_8));
                        socket.getOutputStream().flush();
                    }
                    answer(callback, 0, null);
                } catch (SecurityException e) {
                    answer(callback, 10004, "no bluetooth permission");
                } catch (IOException | IllegalArgumentException e) {
                    // After a failed connect or write the socket is dropped, so the next write
                    // connects afresh.
                    synchronized (BluetoothModel.this) {
                        closeSocket();
                    }
                    answer(callback, 10003, "write failed: " + e.getMessage());
                }
            }
        });
    }

    /** Closes the open connection, if any. */
    public void closeConnection(final BluetoothCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothModel.this) {
                    closeSocket();
                }
                answer(callback, 0, null);
            }
        });
    }

    /**
     * Callers hold the instance lock; a close error is ignored because the socket is forgotten
     * either way.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /**
     * A null message means success, so success passes code 0 with null and every failure passes a
     * message.
     */
    private void answer(final BluetoothCallback callback, final int errCode, final String errMsg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errMsg == null) {
                    callback.onSuccess(new JSONObject());
                } else {
                    callback.fail(errCode, errMsg);
                }
            }
        });
    }
}
