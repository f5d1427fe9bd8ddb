package com.melvenix.android.service.remote;

import android.os.RemoteException;

/**
 * The light-app service that the work bench reaches through BinderPoolClient when the remote web
 * view is switched on.
 */
public interface AppService {

    void openApp(String appName, String appId, String params, AppServiceCallbacks.ServiceCallback callback) throws RemoteException;
}
