/*
 * Request for the bindDeptGroup endpoint that sends groupId, orgId and orgName as a JSON body, so
 * all three setters belong before the body is built. The reply body is never read: parse yields
 * null, and callers learn only whether the call succeeded or failed.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDeptGroupRequest extends PureJSONRequest<Void> {
    public BindDeptGroupRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.buildUrl("openapi/client/v1/msgassist/dept/bindDeptGroup.json"), responseCallback);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so an unset field is left out of the body
        // rather than sent as null.
        jsonObject.put("groupId", groupId);
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        return jsonObject.toString();
    }

    private String groupId;
    private String orgId;
    private String orgName;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
