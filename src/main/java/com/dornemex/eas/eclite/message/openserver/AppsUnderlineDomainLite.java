/*
 * Signed counterpart of AppsUnderlineDomain: it uses the same endpoint and the same appId body,
 * but is built on SignedNetRequest and overrides neither isJsonBody nor getParams.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class AppsUnderlineDomainLite extends SignedNetRequest {
    public String appId;

    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getAppsUnderlineDomain");
    }

    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        jsonP.put("appId", appId);

        return jsonP;
    }

}
