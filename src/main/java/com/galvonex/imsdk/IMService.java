package com.galvonex.imsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The IM service's interface, bound by IMServiceProxy. The service runs in the app's own process,
 * so its binder is always the local Stub.
 */
public interface IMService extends IInterface {
    void sendRequest(IMCallback callback, Bundle bundle) throws RemoteException;

    void setCredentials(String openToken, String appKey, String braToken, boolean isGuest) throws RemoteException;

    void cancelAll() throws RemoteException;

    void setPushEnabled(boolean enabled) throws RemoteException;

    void setDebugMode(boolean enabled) throws RemoteException;

    void registerListener(MessageListener listener) throws RemoteException;

    void unregisterListener(MessageListener listener) throws RemoteException;

    void setConnectionListener(ConnectionListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IMService {
        private static final String DESCRIPTOR = "com.galvonex.imsdk.IMService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service behind the binder, or null when the binder is null or not this
         * service's.
         */
        public static IMService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMService ? (IMService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
