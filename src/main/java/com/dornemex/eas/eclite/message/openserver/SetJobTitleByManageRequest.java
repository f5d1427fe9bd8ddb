/*
 * SignedNetRequest that posts token, personId and jobTitle as a JSON body to the
 * setJobTitleByManage endpoint, reading the public fields only when getJsonBody runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class SetJobTitleByManageRequest extends SignedNetRequest {

    public String token;
    public String personId;
    public String jobTitle;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/setJobTitleByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Any null field leaves its key out of the body.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("token", token);
        jsonBody.put("personId", personId);
        jsonBody.put("jobTitle", jobTitle);
        return jsonBody;
    }

}
