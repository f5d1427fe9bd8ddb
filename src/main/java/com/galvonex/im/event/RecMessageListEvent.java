/*
 * Event wrapping a list of received message items; the list is held by reference, not copied.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * 收到多条消息的事件通知
 */

public class RecMessageListEvent {
    public List<RecMessageItem> recMessages;

    public RecMessageListEvent(List<RecMessageItem> recMessages) {
        this.recMessages = recMessages;
    }
}
