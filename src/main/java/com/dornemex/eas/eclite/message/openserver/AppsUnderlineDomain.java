/*
 * Request to the getAppsUnderlineDomain endpoint that sends only appId, in a JSON body rather than
 * as form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class AppsUnderlineDomain extends NetRequest {
    public String appId;

    public AppsUnderlineDomain() {
        super();
    }

    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getAppsUnderlineDomain");
    }

    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        jsonP.put("appId", appId);

        return jsonP;
    }

    public boolean isJsonBody() {
        return true;
    }

    /**
     * Together with isJsonBody returning true, null params mean appId travels only in the body.
     */
    public NameValuePair[] getParams() {
        return null;
    }
}
