/*
 * Broadcast receiver that logs whether the device is connected whenever the system connectivity
 * action or an app-specific connect-success action arrives; for the connect-success action only,
 * it also relays a network-state broadcast to other listeners.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.Logger2;

/**
 * Description:监听网络状态变化的广播
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped, which keeps the equalsIgnoreCase calls below from
        // running on a null string.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
            Logger2.info(TAG, "[" + action + "]网络状态改变.");
            if (!ResourceUtils.DeviceUtils.isConnected()) {
                Logger2.info(TAG, "没有网络连接.");
            } else {
                Logger2.info(TAG, "网络连接成功.");
            }
            if (action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
                context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
            }
        }
    }

    /**
     * Static shortcut to the same connectivity check, returned as a boxed Boolean.
     */
    public static Boolean isNetworkAvailable() {
        return ResourceUtils.DeviceUtils.isConnected();
    }
}
