/*
 * Reads the isAppAuth flag from the data object. The flag stays false when data is absent, is JSON
 * null, is an empty string, is not an object, or lacks the key.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * 应用授权
 */

public class AppAuthResponse extends InviteResult {

    public boolean isAppAuth;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        if (!response.isNull("data") && response.optString("data").length() != 0) {
            JSONObject object = response.optJSONObject("data");
            if (object != null) {
                isAppAuth = object.optBoolean("isAppAuth");
            }
        }
    }
}
