package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class ResultIdResponse extends InviteResult {

    public String codeId;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A null, absent or empty "data", or one that is not an object, leaves codeId null.
        if (json.isNull("data")) return;
        String dataStr = json.optString("data");
        if (dataStr.length() == 0) return;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            codeId = data.optString("id");
        }
    }
}
