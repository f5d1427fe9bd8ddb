/*
 * An Android Service that hosts an IMServiceImpl stub and returns it on bind. Each IMService
 * method here delegates straight to that stub. onCreate builds the stub, which starts its worker
 * threads. It also publishes the application context to IMServiceProxy and marks
 * ImCoreConfig.serviceCreated.
 */
package com.galvonex.imsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.IMCallback;
import com.galvonex.imsdk.IMService;
import com.galvonex.imsdk.MessageListener;
import com.galvonex.imsdk.core.ImCoreConfig;

public class IMServiceNative extends Service implements IMService {

    private IMServiceImpl stub;

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so the stub is already built when it is returned
        // here.
        return stub;
    }

    @Override
    public IBinder asBinder() {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new IMServiceImpl();
        // Setting the static field gives code in this process that reads IMServiceProxy.appContext
        // a context, even when no proxy was constructed here.
        IMServiceProxy.appContext = getApplicationContext();

        //标记 service 已启动
        ImCoreConfig.serviceCreated = true;
    }

    @Override
    public void sendRequest(IMCallback callback, Bundle bundle) throws RemoteException {
        stub.sendRequest(callback, bundle);
    }

    @Override
    public void setCredentials(String openToken, String appKey, String braToken, boolean isGuest) throws RemoteException {
        stub.setCredentials(openToken, appKey, braToken, isGuest);
    }

    @Override
    public void cancelAll() throws RemoteException {
        stub.cancelAll();
    }

    @Override
    public void setPushEnabled(boolean enabled) throws RemoteException {
        stub.setPushEnabled(enabled);
    }

    @Override
    public void setDebugMode(boolean enabled) throws RemoteException {
        stub.setDebugMode(enabled);
    }

    @Override
    public void registerListener(MessageListener listener) throws RemoteException {
        stub.registerListener(listener);
    }

    @Override
    public void unregisterListener(MessageListener listener) throws RemoteException {
        stub.unregisterListener(listener);
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) throws RemoteException {
        stub.setConnectionListener(listener);
    }
}
