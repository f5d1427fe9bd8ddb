/*
 * Holds a plain message string with no backing voice model. Each accessor returns null, so code
 * that reads buttons or the message id must handle null.
 */
package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

public class TextMessageItem extends AssistantItem {
    /**
     * The message text is public and mutable, and it is the only data this item carries.
     */
    public String text;

    public TextMessageItem(String text) {
        this.text = text;
    }

    @Override
    public List<CardClickTextBean> getQuickEntry() {
        return null;
    }

    @Override
    public SVoiceModel getVoiceModel() {
        return null;
    }

    @Override
    public List<CardClickTextBean> getFeedbackButton() {
        return null;
    }

    @Override
    public String getMsgId() {
        return null;
    }
}
