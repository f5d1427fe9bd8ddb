package com.galvonex.imsdk;

import android.os.RemoteException;

/**
 * Told of the IM connection's state. onTaskEnd reports a timed-out task: the status is the
 * timeout's type (-1000 when opening the session timed out) and the code its length or error code.
 */
public interface ConnectionListener extends RemoteListener {
    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onRetry(int retryCount) throws RemoteException;

    void onClosed() throws RemoteException;

    void onTaskEnd(int status, int code) throws RemoteException;
}
