/*
 * Sets the user's job title by posting {token, jobTitle} as a JSON body, with both values coming
 * from setters. getParams returns null because no form parameters are used. Unlike OpenAppRequest
 * and RemoveAppRequest, the token here is supplied by the caller rather than read from
 * EmpAccountManager.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class SetJobTitleRequest extends NetRequest {
    private String token;
    private String jobTitle;

    @Override
    public void setup() {
        init(3, "openaccess/user/setJobTitle");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("jobTitle", jobTitle);
        return object;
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
