package com.galvonex.imsdk.mars.remote;

import android.os.RemoteException;

/**
 * One task handed to the IM service: it packs its request, unpacks the answer and hears how the
 * task went. Command tasks (cmd_id 10) hand over their payload through getData and get the answer
 * through reply.
 */
public interface TaskCallback {
    void onTaskStarted(int taskID) throws RemoteException;

    void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException;

    byte[] req2Buf() throws RemoteException;

    int buf2Resp(byte[] buf) throws RemoteException;

    byte[] getData() throws RemoteException;

    void reply(byte[] data) throws RemoteException;
}
