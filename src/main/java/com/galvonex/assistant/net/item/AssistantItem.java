package com.galvonex.assistant.net.item;

import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;

import java.util.List;

/**
 * Common shape of an entry in the assistant list: quick-entry buttons, feedback buttons, the
 * backing voice model and a message id, any of which a subclass may return as null.
 */
public abstract class AssistantItem {

    public abstract List<CardClickTextBean> getQuickEntry();

    public abstract SVoiceModel getVoiceModel();

    public abstract List<CardClickTextBean> getFeedbackButton();

    public abstract String getMsgId();

}
