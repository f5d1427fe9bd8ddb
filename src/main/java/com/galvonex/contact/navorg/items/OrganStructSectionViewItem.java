/*
 * Row model for the load-more row; OrganStructActionProvider shows its text.
 */
package com.galvonex.contact.navorg.items;

public class OrganStructSectionViewItem {
    private String loadMoreText;

    public String getLoadMoreText() {
        return loadMoreText;
    }

    public void setLoadMoreText(String loadMoreText) {
        this.loadMoreText = loadMoreText;
    }
}
