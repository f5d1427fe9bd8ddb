/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.data.msg;

import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveCustomMessage extends ILiveMessage {
    private final byte[] data;
    private final String desc;

    public ILiveCustomMessage(byte[] data, String desc) {
        this.data = data;
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int getMsgType() {
        return ILIVE_MSG_TYPE_CUSTOM;
    }
}
