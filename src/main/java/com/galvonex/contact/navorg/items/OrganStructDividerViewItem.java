package com.galvonex.contact.navorg.items;

/**
 * Model for a section divider row; OrganStructDividerProvider shows type as the section title.
 */
public class OrganStructDividerViewItem {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
