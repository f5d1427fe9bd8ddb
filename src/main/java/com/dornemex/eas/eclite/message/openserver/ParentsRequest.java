/*
 * Sends a single personId to openaccess/newrest/getParents in a signed request body. A null
 * personId is dropped by org.json, giving {}.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class ParentsRequest extends SignedNetRequest {

    public String personId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/getParents");
    }


    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jb = new JSONObject();
        jb.put("personId", personId);
        return jb;
    }

}
