/*
 * Mutable holder of a tag, category and payload; only the tag can be read back, which
 * XlogManager.buildLogPrefix writes into stat lines.
 */
package com.galvonex.log;

public class LogEntry {
    private String tag;

    private String category;

    private String payload;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }



    public void setCategory(String category) {
        this.category = category;
    }



    public void setPayload(String payload) {
        this.payload = payload;
    }
}
