/*
 * Wraps one SVoiceModel, forwarding quick entries, feedback buttons and the id to it.
 */
package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

public class VoiceListItem extends AssistantItem {
    public SVoiceModel model;

    public VoiceListItem(SVoiceModel model) {
        this.model = model;
    }

    @Override
    public List<CardClickTextBean> getQuickEntry() {
        return model != null ? model.getQuickEntry() : null;
    }

    @Override
    public String getMsgId() {
        return model != null ? model.getId() : null;
    }

    @Override
    public List<CardClickTextBean> getFeedbackButton() {
        return model != null ? model.getFeedbackButton() : null;
    }

    @Override
    public SVoiceModel getVoiceModel() {
        return model;
    }
}
