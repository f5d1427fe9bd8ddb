/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private TIMConnListener connectionListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }
}
