package com.galvonex.imsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A request handed to the IM service: its properties (type, subtype, serialized request) and the
 * callback for the answer's body.
 */
public interface ITask extends IInterface {
    Bundle getProperties() throws RemoteException;

    void onResponse(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements ITask {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.ITask";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
