/*
 * Holds one link read from a JSON object, with gotoTarget taken from the goto key. Absent keys
 * become empty strings, and a null object leaves every field null.
 */
package com.galvonex.im.chat.entity.richtext;

import org.json.JSONObject;

public class LinkEntity {
    public String name;
    public String uri;
    public String action;
    public String gotoTarget;//打开的方式


    public LinkEntity(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name");
        uri = json.optString("uri");
        action = json.optString("action");
        gotoTarget = json.optString("goto");
    }
}
