package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A help topic with its icon, read from the server's JSON by field name; a tap opens its
 * sub-topics.
 */
public class SGuideItemBean extends SGuideItemBase {
    private String title;
    private String description;
    private String logo;
    private List<SGuideSubItemBean> subItemList;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public List<SGuideSubItemBean> getSubItemList() {
        return subItemList;
    }
}
