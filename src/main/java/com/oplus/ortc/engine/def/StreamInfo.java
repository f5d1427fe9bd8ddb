/*
 * Describes a media stream by id, kind, server id and producing user, and maps a kind string to a
 * StreamType.
 */
package com.oplus.ortc.engine.def;

public class StreamInfo {
    public String mStreamId;
    public StreamType mType;
    public String mServerId;
    public UserInfo mProducerUser;

    public enum StreamType {
        AUDIO, VIDEO
    }

    public static StreamType getStreamType(String kind) {
        StreamType ret;
        // Any string other than "video", including unknown kinds, gives AUDIO. A null kind throws
        // NullPointerException, because a switch on a String calls its hashCode.
        switch (kind) {
            case "video":
                ret = StreamType.VIDEO;
                break;
            case "audio":
                ret = StreamType.AUDIO;
                break;
            default:
                ret = StreamType.AUDIO;
                break;
        }

        return ret;
    }
}
