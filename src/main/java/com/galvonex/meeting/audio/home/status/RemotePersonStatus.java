package com.galvonex.meeting.audio.home.status;

/**
 * What a member of a voice meeting is doing: speaking, muted with a raised hand, muted, or not
 * known (a member who left).
 */
public enum RemotePersonStatus {
    STATUS_SPEAK,
    STATUS_HANDUP,
    STATUS_MUTE,
    STATUS_UNKNOW
}
