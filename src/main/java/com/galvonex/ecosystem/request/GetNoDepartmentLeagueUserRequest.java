/*
 * Requests the league users of one enterprise, sending its id under the organizaId key. The reply
 * is parsed into a list of EcoUser through JsonUtils2.parseList. Only the enterprise id can be
 * set, and a null id leaves the body as "{}".
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNoDepartmentLeagueUserRequest extends PureJSONRequest<List<EcoUser>> {

    private String enterpriseId;

    public GetNoDepartmentLeagueUserRequest(Response.ResponseCallback<List<EcoUser>> callback) {
        super(UrlUtils.buildUrl("api/league/organization/pc/getDefaultDepartmentUser"), callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("organizaId", enterpriseId);
        return jsonObject.toString();
    }

    @Override
    protected List<EcoUser> parse(String json) throws ParseException {
        try {
            // The whole response text goes to JsonUtils2.parseList as it arrives, with no "list"
            // field extracted first. Any exception it raises becomes a ParseException.
            return JsonUtils2.parseList(json,EcoUser.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


}
