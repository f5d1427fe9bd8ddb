/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.data.msg;

import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveTextMessage extends ILiveMessage {
    private final String text;

    public ILiveTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getMsgType() {
        return ILIVE_MSG_TYPE_TEXT;
    }
}
