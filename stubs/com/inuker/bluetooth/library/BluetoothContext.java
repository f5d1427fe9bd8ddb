// Stand-in for BluetoothKit (a BLE library no registry serves): its application context holder,
// which the app sets at start. The context is only kept; no Bluetooth work is done here.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothContext {
    private static Context context;

    public static void set(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
