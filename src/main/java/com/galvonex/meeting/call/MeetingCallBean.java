/*
 * Pairs a string resource for a picker row with the meeting type the row starts; both values are
 * fixed at construction.
 */
package com.galvonex.meeting.call;

public class MeetingCallBean {
    public enum Type {
        AUDIO_OLD, LIVE_OLD, LIVE_NEW, AUDIO, LIVE, VIDEO
    }
    private int textResId;
    private Type type;

    public MeetingCallBean(int textResId, Type type) {
        this.textResId = textResId;
        this.type = type;
    }

    public int getTextResId() {
        return textResId;
    }

    public Type getType() {
        return type;
    }
}
