package com.galvonex.im.chat.adapter;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * The chat screen's adapter: the message list it shows (mMessages) and the hint that the list
 * shows below the unread messages.
 */
public class ChatAdapterWrapper extends ChatAdapter {

    public final List<RecMessageItem> mMessages;
    /** Integer.MIN_VALUE until the bottom hint is reset, when the last message is bound. */
    public int unreadLineTag = Integer.MIN_VALUE;
    private String unreadLineText;

    public ChatAdapterWrapper(List<RecMessageItem> messages) {
        super(messages);
        this.mMessages = messages;
    }

    public void setUnreadLineText(String text) {
        this.unreadLineText = text;
    }

    public String getUnreadLineText() {
        return unreadLineText;
    }

    /**
     * The newest message of the list, or null when it is empty. Without includeMiddle, rows shown
     * in the middle (system tips) are skipped.
     */
    public RecMessageItem getLastItem(boolean includeMiddle) {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            RecMessageItem item = mMessages.get(i);
            if (item != null && (includeMiddle || !item.isMiddle)) {
                return item;
            }
        }
        return null;
    }
}
