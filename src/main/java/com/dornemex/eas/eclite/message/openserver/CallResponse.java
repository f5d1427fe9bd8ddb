/*
 * Pulls callId and createDate from the data object. When data is missing or JSON null, both stay
 * null; when only a key is missing, optString sets that field to "".
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class CallResponse extends InviteResult {

    public String callId;
    public String createDate; //发起呼叫时间

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        if (body.has("data") && !body.isNull("data")) {
            JSONObject dataJson = body.getJSONObject("data");
            callId = dataJson.optString("callId");
            createDate = dataJson.optString("createDate");
        }
    }
}
