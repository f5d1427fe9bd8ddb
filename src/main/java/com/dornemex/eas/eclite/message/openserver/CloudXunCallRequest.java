/*
 * Builds a JSON-body call request for openaccess/contacts/cloudXunCall from userId, toPhone and
 * toReceiverId, and adds the open token to the body and a fixed appkey plus a signature to the
 * headers.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class CloudXunCallRequest extends NetRequest {

    public String userId;
    public String toPhone;
    public String toReceiverId;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        object.put("toPhone", toPhone);
        // The token is read from EmpAccountManager each time getJsonBody runs, so it reflects the
        // account state at that moment, not when the fields were set.
        object.put("token", EmpAccountManager.getInstance().getOpenToken());
        object.put("toReceiverId", toReceiverId);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/contacts/cloudXunCall");
    }

    @Override
    public NameValuePair[] getHeaders() {
        // The appkey is a fixed literal; the signature is fetched from EnvConfig on every call.
        return NameValuePair.of("appkey", "eHVudG9uZw")
                .add("signature", EnvConfig.headerSignature())
                .toArray();
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
