/*
 * Reads a token and its key information out of the "data" object of a code-token response. Each
 * field stays null when its part of the reply is missing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class CodeTokenResponse extends InviteResult {
    public String token;
    public String key;
    public String keyUpdateTime;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // isNull is true both for a missing "data" key and for a JSON null, so either one ends
        // decoding here.
        if (json.isNull("data")) return;
        String dataStr = json.optString("data");
        // An empty string also stops here; a non-empty value that is not an object passes but
        // gives null below, leaving all fields unset.
        if (dataStr.length() == 0) return;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            token = data.optString("token");
            // key and keyUpdateTime live in the nested "keyInfo" object; without it only token is
            // filled.
            JSONObject keyInfoJson = data.optJSONObject("keyInfo");
            if (keyInfoJson != null) {
                key = keyInfoJson.optString("key");
                keyUpdateTime = keyInfoJson.optString("keyUpdateTime");
            }
        }
    }
}
