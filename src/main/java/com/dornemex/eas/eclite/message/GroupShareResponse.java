/*
 * Reads the share link's url, title and content out of the reply's "data" object.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The share link of a group (GroupShareRequest): its url, title and content.
 */
public class GroupShareResponse extends InviteResult {

    public String url;
    public String title;
    public String content;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // optJSONObject yields null when "data" is absent or not an object, and the early return
        // then leaves all three fields null.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // A missing key gives null, not an empty string; for example {"url":"u"} sets url and
        // leaves title and content null.
        url = data.optString("url", null);
        title = data.optString("title", null);
        content = data.optString("content", null);
    }
}
