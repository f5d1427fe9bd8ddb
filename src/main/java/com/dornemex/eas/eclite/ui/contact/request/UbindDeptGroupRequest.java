/*
 * Request for the unbindDeptGroup endpoint carrying only the groupId given to setGroupId; the
 * reply body is ignored and parse yields null.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UbindDeptGroupRequest extends PureJSONRequest<Void> {
    public UbindDeptGroupRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.buildUrl("openapi/client/v1/msgassist/dept/unbindDeptGroup.json"), responseCallback);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // An unset groupId is null, and org.json then omits the key, so the body becomes an empty
        // object.
        jsonObject.put("groupId", groupId);
        return jsonObject.toString();
    }

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
