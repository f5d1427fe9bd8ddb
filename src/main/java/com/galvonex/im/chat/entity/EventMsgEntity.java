package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * An event message (msgType 9), shown in the middle of the chat like a system message.
 */
public class EventMsgEntity extends RecMessageItem {

    public EventMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }
}
