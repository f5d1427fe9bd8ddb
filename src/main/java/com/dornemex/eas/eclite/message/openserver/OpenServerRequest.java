/*
 * Queries the getCsPubByAppid endpoint by appId, optionally narrowed by type, and sends everything
 * in a JSON body with no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class OpenServerRequest extends NetRequest {
    public String appId;
    public String type = null;
    

    public OpenServerRequest() {
        super();
    }
    

    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getCsPubByAppid");
    }

    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        jsonP.put("appId", appId);
        // type is added only when it is non-empty, so null and "" both leave the key out; for
        // example, type "" sends only appId.
        if(!TextUtils.isEmpty(type)){
            jsonP.put("type", type);
        }
        return jsonP;
    }

    public boolean isJsonBody() {
        return true;
    }

    public NameValuePair[] getParams() {
        return null;
    }
    
}
