/*
 * Sends the user's id and name as a JSON body to createDefaultNetwork and turns the reply into an
 * EnterpriseInfo that holds only the eid. The body is built at send time from whatever the two
 * setters stored, and a name left null is dropped from it.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.model.EnterpriseInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a trial team for the user, named after the user; the answer is the new team's eid.
 */
public class CreateDefaultTeamRequestNew extends PureJSONRequest<EnterpriseInfo> {

    private String userId;
    private String userName;

    public CreateDefaultTeamRequestNew(Response.ResponseCallback<EnterpriseInfo> callback) {
        super(UrlUtils.buildUrl("openaccess/network/createDefaultNetwork"), callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userName", userName);
        return json.toString();
    }

    @Override
    protected EnterpriseInfo parse(String response) throws ParseException {
        try {
            EnterpriseInfo info = new EnterpriseInfo();
            // A reply without "eid" gives an empty string rather than a failure; only a reply that
            // is not a JSON object raises ParseException.
            info.setEid(new JSONObject(response).optString("eid"));
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
