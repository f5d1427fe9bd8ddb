package com.melvenix.android.domain;

/**
 * Posted on the event bus when a system message asks the chat to notify: the message text and the
 * group it came with.
 */
public class NotifyEvent {
    public final String content;
    public final String groupId;

    public NotifyEvent(String content, String groupId) {
        this.content = content;
        this.groupId = groupId;
    }
}
