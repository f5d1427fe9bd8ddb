package com.galvonex.imsdk.mars.remote;

import android.os.RemoteException;

/**
 * What the IM service asks of and reports to the client side.
 */
public interface ClientCallback {
    void onOpenSession(int errorCode, String body) throws RemoteException;

    void reportConnectInfo(int status, int longLinkStatus) throws RemoteException;

    String getPersonId(boolean isExt) throws RemoteException;

    String getCurrentGroupId() throws RemoteException;
}
