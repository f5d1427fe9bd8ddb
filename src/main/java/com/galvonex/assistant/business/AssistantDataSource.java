package com.galvonex.assistant.business;

import com.galvonex.assistant.net.item.AssistantItem;

/**
 * The rows of the assistant's chat list. Each call adds or replaces a row and returns the data
 * index it landed at, so the caller can scroll to it.
 */
public interface AssistantDataSource {

    int addItem(AssistantItem item);

    int addItemFirst(AssistantItem item);

    /**
     * Replaces the text stored under key, or appends it as a new row when the key is new.
     */
    int upsertItem(String key, String item, OnItemInsertedListener listener);

    interface OnItemInsertedListener {
        void onInserted();
    }
}
