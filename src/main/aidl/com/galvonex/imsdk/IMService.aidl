package com.galvonex.imsdk;

import android.os.Bundle;
import com.galvonex.imsdk.ConnectionListener;
import com.galvonex.imsdk.IMCallback;
import com.galvonex.imsdk.MessageListener;

// The IM service's interface, bound by IMServiceProxy; the service runs in the process ":imservice".
interface IMService {
    void sendRequest(IMCallback callback, in Bundle bundle);

    void setCredentials(String openToken, String appKey, String braToken, boolean isGuest);

    void cancelAll();

    void setPushEnabled(boolean enabled);

    void setDebugMode(boolean enabled);

    void registerListener(MessageListener listener);

    void unregisterListener(MessageListener listener);

    void setConnectionListener(ConnectionListener listener);
}
