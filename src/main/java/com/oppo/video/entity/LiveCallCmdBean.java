/*
 * Read-only holder for one call command; the class has no setters, so fields the parser does not
 * set stay null, 0 or false.
 */
package com.oppo.video.entity;

/**
 * 信令指令: call, reject, join, destroy, parsed from the command JSON.
 */
public class LiveCallCmdBean {
    private String event;
    private long timestamp;
    private String meetingId;
    private boolean muteRing;
    private String from;
    private String userId;

    public String getEvent() {
        return event;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public boolean isMuteRing() {
        return muteRing;
    }

    public String getFrom() {
        return from;
    }

    public String getUserId() {
        return userId;
    }
}
