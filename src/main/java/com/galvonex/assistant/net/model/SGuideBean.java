package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The help page the assistant offers at the start of a session: its heading and topics.
 */
public class SGuideBean implements IProguardKeeper {
    private String topic;
    private List<SGuideItemBean> itemList;

    public String getTopic() {
        return topic;
    }

    public List<SGuideItemBean> getItemList() {
        return itemList;
    }
}
