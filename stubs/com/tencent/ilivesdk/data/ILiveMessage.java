/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.data;

public abstract class ILiveMessage {
    public static final int ILIVE_MSG_TYPE_TEXT = 0;
    public static final int ILIVE_MSG_TYPE_CUSTOM = 5;

    private String sender;

    public abstract int getMsgType();

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
