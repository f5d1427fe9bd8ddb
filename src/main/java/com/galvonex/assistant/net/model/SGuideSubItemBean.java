package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A sub-topic of the help list with the example sentences shown under it.
 */
public class SGuideSubItemBean extends SGuideItemBase {
    private String topic;
    private List<String> content;

    public String getTopic() {
        return topic;
    }

    public List<String> getContent() {
        return content;
    }
}
