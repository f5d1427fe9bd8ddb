package com.melvenix.android.service.remote;

import android.os.RemoteException;

/**
 * Callbacks that an AppService sends back to its caller.
 */
public class AppServiceCallbacks {

    public interface ServiceCallback {
        void onMessage(String msg) throws RemoteException;
    }
}
