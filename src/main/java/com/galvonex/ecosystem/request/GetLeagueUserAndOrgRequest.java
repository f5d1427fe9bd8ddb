/*
 * Posts an enterprise id and an org id to the league getUserAndOrgInfoByOrgId endpoint. The whole
 * reply is mapped onto EcoOrgWrapper with Gson. Both ids are set before sending, and either one
 * left null is omitted from the body.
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

public class GetLeagueUserAndOrgRequest extends PureJSONRequest<EcoOrgWrapper> {

    private String enterpriseId;
    private String orgId;

    public GetLeagueUserAndOrgRequest(Response.ResponseCallback<EcoOrgWrapper> callback) {
        super(UrlUtils.buildUrl("api/league/organization/pc/getUserAndOrgInfoByOrgId"), callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The enterprise id is sent under the key "organizaId"; putOpt drops it when it is null.
        jsonObject.putOpt("organizaId", enterpriseId);
        jsonObject.putOpt("orgId", orgId);
        return jsonObject.toString();
    }

    @Override
    protected EcoOrgWrapper parse(String json) throws ParseException {
        try {
            // Gson maps the top-level reply fields by name onto EcoOrgWrapper. Any syntax error or
            // type mismatch is rethrown as a ParseException.
            return new Gson().fromJson(json, EcoOrgWrapper.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
