package com.galvonex.chatfile.data.event;

/**
 * Posted between the group file pages; notifyType tells what changed (101, 102, 100 as the pages
 * send and handle them).
 */
public class GFEvent {

    public int notifyType;

    public GFEvent(int notifyType) {
        this.notifyType = notifyType;
    }
}
