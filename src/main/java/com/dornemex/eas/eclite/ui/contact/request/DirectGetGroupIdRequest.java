/*
 * Request that posts an orgId to the directGetGroupId endpoint and delivers the groupId field of
 * the JSON reply as a String.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectGetGroupIdRequest extends PureJSONRequest<String> {

    public DirectGetGroupIdRequest(Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.buildUrl("openapi/client/v1/msgassist/dept/directGetGroupId.json"), responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        return jsonObject.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string when groupId is absent, so callers get "" rather
            // than null for a reply without that field.
            return jsonObject.optString("groupId");
        } catch (Exception e) {
            // Text that is not a JSON object lands here and is rethrown wrapped in ParseException.
            throw new ParseException(e);
        }
    }

    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
