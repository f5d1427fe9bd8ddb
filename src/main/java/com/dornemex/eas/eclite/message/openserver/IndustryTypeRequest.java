/*
 * Sends pid in the JSON body of a signed request to the getDictionaryByPid endpoint registered in
 * setup.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * The company types under the industry whose id is pid.
 */
public class IndustryTypeRequest extends SignedNetRequest {

    public String pid;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A null pid is left out of the body, since JSONObject.put with null removes the key.
        json.put("pid", pid);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/newrest/getDictionaryByPid");
    }
}
