/*
 * Posts an enterprise id and a user type to the linkspace getDefaultDepartmentUser endpoint. The
 * reply is parsed into EcoUser objects with JsonUtils2.parseList. The body is built from the two
 * fields at send time.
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

public class GetNoDepartmentSpaceUserRequest extends PureJSONRequest<List<EcoUser>> {

    private String enterpriseId;
    private String userType;

    public GetNoDepartmentSpaceUserRequest(Response.ResponseCallback<List<EcoUser>> callback) {
        super(UrlUtils.buildUrl("api/linkspace/groupChat/getDefaultDepartmentUser"), callback);
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Here the enterprise id is sent as "id". putOpt leaves out any field that is null, so
        // with neither field set the body is "{}".
        jsonObject.putOpt("id", enterpriseId);
        jsonObject.putOpt("userType", userType);
        return jsonObject.toString();
    }

    @Override
    protected List<EcoUser> parse(String json) throws ParseException {
        try {
            // The response text is passed whole to JsonUtils2.parseList, with no field extracted
            // first. Any failure surfaces as a ParseException.
            return JsonUtils2.parseList(json, EcoUser.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
