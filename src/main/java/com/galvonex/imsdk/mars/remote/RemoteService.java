package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * The IM service's surface: tasks, pushes and the session of the long link.
 */
public interface RemoteService {
    int startTask(TaskCallback cb, Bundle taskProfile) throws RemoteException;

    void cancel(int taskId) throws RemoteException;

    void addPushListener(PushCallback listener) throws RemoteException;

    void removePushListener(PushCallback listener) throws RemoteException;

    void setAccount(long uin, String userName) throws RemoteException;

    void onForeground(int status) throws RemoteException;

    void onNetworkChange() throws RemoteException;

    void startSession(String clientId, String imToken, String userAgent, String platformToken,
                      String longAddr, int longPort, int shortPort, String shortHostStr) throws RemoteException;

    void closeSession() throws RemoteException;

    void setListener(ClientCallback listener) throws RemoteException;

    long getSessionId() throws RemoteException;

    String getCurrentLongLinkIp() throws RemoteException;

    /** The process the service runs in. */
    int getPid() throws RemoteException;

    /** Base of the service's implementation, which a bound client reaches as a Binder. */
    abstract class RemoteServiceStub extends Binder implements RemoteService {
    }
}
