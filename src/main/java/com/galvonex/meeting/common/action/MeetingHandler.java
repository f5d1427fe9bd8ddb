package com.galvonex.meeting.common.action;

/**
 * A handler that answers one meeting action; MeetingUriHandler, MeetingJsonHandler and
 * MeetingActionHandler add how it is started.
 */
public interface MeetingHandler {
    boolean isSupported(String action);
}
