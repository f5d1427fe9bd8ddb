/*
 * Sends a follow application for a customer and maps the reply onto an ApprovalInfo. Callers run
 * setParams before the request is sent. getPureJSON then copies the three stored values into the
 * JSON body, and parse hands the whole response text to Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ApprovalInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFollowRequest extends PureJSONRequest<ApprovalInfo> {

    private String eid;
    private String applyFollowOid;
    private String customerId;

    public ApplyFollowRequest(Response.ResponseCallback<ApprovalInfo> callback) {
        super(UrlUtils.buildUrl("openaccess/user/applyFollow"), callback);
    }

    /**
     * The first argument is stored as eid and sent under the "eid" key.
     */
    public void setParams(String extTenantId, String applyFollowOid, String customerId){
        this.eid = extTenantId;
        this.applyFollowOid = applyFollowOid;
        this.customerId = customerId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("applyFollowOid", applyFollowOid);
        jsonObject.put("customerId", customerId);
        return jsonObject.toString();
    }

    /**
     * A new Gson is built on each call. Fields missing from the JSON keep their defaults, and an
     * empty string gives null. Malformed text surfaces as Gson's unchecked exception, because
     * nothing here wraps it in ParseException.
     */
    @Override
    protected ApprovalInfo parse(String json) throws ParseException {
        Gson gson = new Gson();
        ApprovalInfo entity = gson.fromJson(json, ApprovalInfo.class);
        return entity;
    }

}
