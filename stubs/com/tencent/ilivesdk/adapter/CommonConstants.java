/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public static final int Const_Screen_SD = 0;
    public static final int Const_Screen_HD = 1;
    public static final int Const_Screen_Super_HD = 2;

    public enum E_ChannelMode {
        E_ChannelIMSDK,
        E_ChannelIMRestAPI
    }
}
