package com.galvonex.imsdk;

import android.os.RemoteException;

/**
 * Receives the body of the answer to a request sent through IMService.
 */
public interface IMCallback {
    void onResponse(byte[] body) throws RemoteException;
}
