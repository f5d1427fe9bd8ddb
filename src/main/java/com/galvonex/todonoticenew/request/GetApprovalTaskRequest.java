package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalTaskRequest extends PureJSONRequest<String> {
    private String sourceItemId;
    private String sourceType;
    private String openId;

    public GetApprovalTaskRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/openapi/client/v1/newtodo/open/checkcreatetodo"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        try {
            // A field that is still null when the body is built is left out, because org.json
            // removes the key when given a null value, e.g. no open id set gives only sourceitemid
            // and sourcetype.
            param.put("sourceitemid", sourceItemId);
            param.put("sourcetype", sourceType);
            param.put("openId", openId);
        } catch (Exception jsonException) {
        }
        return param.toString();
    }

    public String getSourceItemId() {
        return sourceItemId;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    protected String parse(String responseData) throws ParseException {
        return responseData;
    }
}
