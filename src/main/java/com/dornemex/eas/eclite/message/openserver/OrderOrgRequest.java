/*
 * Posts an organisation ordering to the openaccess orderOrg URL as one JSON object built from eid,
 * parentOrgId and orgIds, which the caller sets before sending. The listener is handed to the base
 * request. parse returns null, so no reply content is turned into a value.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOrgRequest extends PureJSONRequest<Object> {
    public String eid;
    public String parentOrgId;
    public JSONArray orgIds;

    public OrderOrgRequest(Response.ResponseCallback<Object> listener) {
        super(UrlUtils.buildUrl("openaccess/orderOrg"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("parentOrgId", parentOrgId);
        json.put("orgIds", orgIds);
        return json.toString();
    }

    @Override
    protected Object parse(String json) throws ParseException {
        return null;
    }
}
