/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.listener.ILiveMessageListener;

public class ILiveRoomConfig<T extends ILiveRoomConfig> {
    private ILiveMessageListener roomMsgListener;

    @SuppressWarnings("unchecked")
    public T setRoomMsgListener(ILiveMessageListener listener) {
        roomMsgListener = listener;
        return (T) this;
    }

    public ILiveMessageListener getRoomMsgListener() {
        return roomMsgListener;
    }
}
