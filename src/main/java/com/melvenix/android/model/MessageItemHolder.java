/*
 * Wraps one RecMessageItem, passed to the constructor and read back through the getter; there is
 * no setter.
 */
package com.melvenix.android.model;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class MessageItemHolder {
    private RecMessageItem messageItem;

    public RecMessageItem getMessageItem() {
        return messageItem;
    }

    public MessageItemHolder(RecMessageItem recMessageItem) {
        this.messageItem = recMessageItem;
    }
}
