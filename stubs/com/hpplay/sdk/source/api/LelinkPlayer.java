/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * No receiver can be reached: connect() reports a failed connection (what 212010), and start()
 * reports an error, since nothing is connected.
 */
public class LelinkPlayer {
    private final List<LelinkServiceInfo> connected = new ArrayList<>();
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, 212010, 0);
        }
    }

    public void disConnect(LelinkServiceInfo info) {
        connected.remove(info);
    }

    public List<LelinkServiceInfo> getConnectLelinkServiceInfos() {
        return new ArrayList<>(connected);
    }

    public void setDataSource(LelinkPlayerInfo info) {
        dataSource = info;
    }

    public void start() {
        if (playerListener != null) {
            playerListener.onError(0, 0);
        }
    }

    public void stop() {
        dataSource = null;
    }

    public void release() {
        connected.clear();
        connectListener = null;
        playerListener = null;
    }
}
