package com.galvonex.imsdk;

import android.os.RemoteException;

/**
 * Told by the push client when its web socket connects, drops or retries.
 */
public interface RemoteListener {
    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onRetry(int retryCount) throws RemoteException;
}
