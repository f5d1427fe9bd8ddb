/*
 * SignedNetRequest that posts orgId, personId and jobTitle as a JSON body to the setParttimeJob
 * endpoint, reading the public fields only when getJsonBody runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class SetParttimeJobRequest extends SignedNetRequest {

    public String orgId;
    public String personId;
    public String jobTitle;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/setParttimeJob");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // A null field leaves its key out of the body.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("orgId", orgId);
        jsonBody.put("jobTitle", jobTitle);
        jsonBody.put("personId", personId);
        return jsonBody;
    }

}
