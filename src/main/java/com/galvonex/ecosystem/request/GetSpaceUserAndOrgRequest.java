/*
 * Sends an enterprise id, an org id and a user type to the linkspace getUserAndOrgInfoByOrgId
 * endpoint. The reply is mapped onto EcoOrgWrapper with Gson. The caller fills the three fields
 * through their setters before the body is built. One constructor takes a callback and the other
 * passes null to PureJSONRequest.
 */
package com.galvonex.ecosystem.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpaceUserAndOrgRequest extends PureJSONRequest<EcoOrgWrapper> {

    private String enterpriseId;
    private String orgId;
    private String userType;

    public GetSpaceUserAndOrgRequest() {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/getUserAndOrgInfoByOrgId"), null);
    }

    public GetSpaceUserAndOrgRequest(Response.ResponseCallback<EcoOrgWrapper> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/getUserAndOrgInfoByOrgId"), callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The keys are "id", "orgId" and "userType", and each is written only when non-null. With
        // only the org id set to "42", for example, the body is {"orgId":"42"}.
        jsonObject.putOpt("id", enterpriseId);
        jsonObject.putOpt("orgId", orgId);
        jsonObject.putOpt("userType", userType);
        return jsonObject.toString();
    }

    @Override
    protected EcoOrgWrapper parse(String json) throws ParseException {
        try {
            // A new Gson instance on each parse maps the reply's fields by name. Mismatches are
            // rethrown as a ParseException.
            return new Gson().fromJson(json, EcoOrgWrapper.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
