/*
 * Deletes an organization's group by posting the organization ID to the dept deleteGroup endpoint.
 * Call setOrgId first; otherwise the body omits orgId. parse returns null, so the callback
 * receives no data.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织删除群聊
 * @Title: DeptDeleteGroup
 */
public class DeptDeleteGroup extends PureJSONRequest<Void> {

    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public DeptDeleteGroup(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/msgassist/dept/deleteGroup.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orgId", orgId);
        return json.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
