package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.ResourceUtils;

/**
 * Keeps AppConfig2's network flag in step with the device's connectivity: the application
 * registers it for CONNECTIVITY_ACTION.
 */
public class NetCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        AppConfig2.setNetworkAvailable(ResourceUtils.DeviceUtils.isConnected());
    }
}
