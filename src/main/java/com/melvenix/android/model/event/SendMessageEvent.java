package com.melvenix.android.model.event;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Posted on the event bus with the message item that a share sent.
 */
public class SendMessageEvent {
    private SendMessageItem messageItem;

    public SendMessageItem getMessageItem() {
        return messageItem;
    }

    public void setMessageItem(SendMessageItem messageItem) {
        this.messageItem = messageItem;
    }
}
