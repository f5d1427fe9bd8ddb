/*
 * Asks for the administrators of one enterprise, with its eid in a JSON body. Unlike the other
 * requests here, it builds its own headers: a fixed app key, a signature from the environment
 * config and the account's open token. Set eid before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class McloudAdminRequest extends NetRequest {
    public String eid;  // 企业id

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        params.put("eid", eid);
        return params;
    }

    @Override
    public void setup() {
        init(3, "openaccess/newrest/getAdminByEid");
    }

    @Override
    public NameValuePair[] getHeaders() {
        // Signature and token are read each time headers are built, so a token that changed since
        // construction is the one sent.
        NameValuePair headers[] = NameValuePair
                .of("appkey", "YOUR_APP_KEY")
                .add("signature", EnvConfig.headerSignature())
                .add("openToken", EmpAccountManager.getInstance().getOpenToken())
                .toArray();
        return headers;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
