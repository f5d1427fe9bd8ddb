/*
 * Fetches the people who hold one role and returns them as a list of RolePersonInfo. The caller
 * sets eid, appId and roleId, then sends the request. getPureJSON reads those fields only when it
 * is called, so every setter must run before that point. getHeaders adds the app key and signature
 * headers, and parse turns the returned JSON array into domain objects.
 */
package com.galvonex.contact.role.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取标签下的职位人员
 */
public class GetPersonByRoleIdRequest extends PureJSONRequest<List<RolePersonInfo>> {

    private String eid;
    private String appId;
    private String roleId;

    /**
     * The endpoint path is fixed here, so instances differ only in the three body fields.
     */
    public GetPersonByRoleIdRequest(Response.ResponseCallback<List<RolePersonInfo>> callback) {
        super(UrlUtils.buildUrl("openaccess/roletag/getPersonByRoleId"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        // Fields start out null, and org.json's put with a null value removes the key, so an unset
        // field is left out of the body rather than sent as null.
        data.put("eid", eid);
        data.put("appId", appId);
        data.put("roleId", roleId);
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds two headers to the map from the superclass: a constant app key, and a signature
        // taken from EnvConfig each time this is called.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<RolePersonInfo> parse(String data) throws ParseException {
        try {
            // Text that is not a JSON array, such as an object or an empty string, throws
            // JSONException, and the catch below wraps it in ParseException.
            JSONArray array = new JSONArray(data);
            if (array.length() > 0) {
                List<RolePersonInfo> infos = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed straight to RolePersonInfo.
                    infos.add(new RolePersonInfo(array.optJSONObject(index)));
                }
                return infos;
            }
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
        // Reached only when the array is empty, so callers get null rather than an empty list and
        // must check for it.
        return null;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
