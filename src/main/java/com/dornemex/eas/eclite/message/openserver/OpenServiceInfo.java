package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The customer-service account of a light app (the reply of OpenServerRequest): whether the
 * service is configured (fConfig), how it opens (fUseService: 1 a public account fSerPubID,
 * 2 the link or scheme in eventData) and eventData.
 */
public class OpenServiceInfo extends InviteResult {

    public boolean fConfig;
    public int fUseService;
    public String fSerPubID;
    public String eventData;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        fConfig = data.optBoolean("fConfig");
        fUseService = data.optInt("fUseService");
        fSerPubID = data.optString("fSerPubID", null);
        eventData = data.optString("eventData", null);
    }
}
