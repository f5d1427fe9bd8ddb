/*
 * Creates a group for an organization. Setters fill orgId, orgName and adminPersonIds before
 * sending, and getPureJSON posts them to the dept createGroup endpoint. parse pulls the new
 * group's ID out of the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织创建群聊
 * @Title: DeptCreateGroupRequest
 */
public class DeptCreateGroupRequest extends PureJSONRequest<String> {

    private String orgId;
    private String orgName;
    /**
     * Sent as the JSON array it is set to. If it is left null, the key is omitted.
     */
    private JSONArray adminPersonIds;
    private String oId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public DeptCreateGroupRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/msgassist/dept/createGroup.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orgId", orgId);
        json.put("orgName", orgName);
        json.put("adminPersonIds", adminPersonIds);
        return json.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            JSONObject jsonobject = new JSONObject(json);
            // optString gives an empty string when the reply has no groupId. A reply that is not
            // valid JSON becomes a ParseException.
            return jsonobject.optString("groupId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
