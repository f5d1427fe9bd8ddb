/*
 * Holds one highlighted keyword read from a JSON object, with keyword taken from the key field. A
 * null object leaves all four fields null, and absent keys become empty strings.
 */
package com.galvonex.im.chat.entity.richtext;

import org.json.JSONObject;

public class KeywordEntity {

    public String keyword;
    public String color;
    public String uri;
    public String id;

    public KeywordEntity(JSONObject json) {
        if (json == null) {
            return;
        }
        keyword = json.optString("key");
        color = json.optString("color");
        uri = json.optString("uri");
        id = json.optString("id");
    }
}
