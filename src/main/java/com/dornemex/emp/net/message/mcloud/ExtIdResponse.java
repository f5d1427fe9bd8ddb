/*
 * Reads the "extid" string from the reply's "data" object into extId; extId stays null when "data"
 * is null, empty or not an object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class ExtIdResponse extends InviteResult {
    public String extId;

    @Override
    protected void decodeBody(JSONObject responseBody) throws Exception {
        if (!responseBody.isNull("data")) {
            String data = responseBody.optString("data");
            // optString gives "" for a missing value, so an empty "data" is skipped before it is
            // read as an object.
            if (data.length() != 0) {
                JSONObject optJSONObject = responseBody.optJSONObject("data");
                if (optJSONObject != null) {
                    extId = optJSONObject.optString("extid");
                }
            }
        }
    }
}
