package com.galvonex.oppobiz.data;

/**
 * One entry of a pop-up menu: its title, the id handed back to the page when it is chosen, and
 * whether it is the selected entry. Read from the page's JSON by field name.
 */
public class PopMenuItemBean {
    private String title;
    private String callbackId;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
