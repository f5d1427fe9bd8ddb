package com.galvonex.imsdk;

import android.os.RemoteException;

/**
 * Receives the pushed commands that it can handle, with their JSON content.
 */
public interface MessageListener {
    boolean canHandle(String cmd) throws RemoteException;

    void onReceive(String cmd, String content) throws RemoteException;
}
