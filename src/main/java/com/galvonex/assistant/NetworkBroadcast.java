/*
 * Forwards two network broadcasts to one listener as an availability flag.
 */
package com.galvonex.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

public class NetworkBroadcast extends BroadcastReceiver {
    public NetworkBroadcast(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    private OnNetworkChangeListener listener;

    public interface OnNetworkChangeListener {
        void onNetworkStateChanged(boolean available);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The state action queries current availability, which may be false; the connect-success
        // action reports true without checking; any other action is ignored.
        if (TextUtils.equals(intent.getAction(), "com.dornemex.xt.net_state")) {
            listener.onNetworkStateChanged(NetworkStateReceiver.isNetworkAvailable());
        } else if (TextUtils.equals(intent.getAction(), "com.dornemex.network.connect.success")) {
            listener.onNetworkStateChanged(true);
        }
    }
}
