// Stand-in for the vivo push SDK (a push service, not rebuilt). There is no vivo push service here:
// turning push on always reports state 101, "not supported".
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(101);
        }
    }
}
