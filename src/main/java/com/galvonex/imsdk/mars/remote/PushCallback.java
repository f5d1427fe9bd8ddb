package com.galvonex.imsdk.mars.remote;

import android.os.RemoteException;

/**
 * Receives the pushes of the long link. Returns true when the push was consumed.
 */
public interface PushCallback {
    boolean onPush(int channel, byte[] data) throws RemoteException;
}
