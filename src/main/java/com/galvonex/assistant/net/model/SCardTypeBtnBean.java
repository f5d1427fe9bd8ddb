package com.galvonex.assistant.net.model;

/**
 * A "button" card: its label and the address it opens.
 */
public class SCardTypeBtnBean extends SCardTypeDataBase {
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
