/*
 * Posts a JSON body that updates an external contact's custom remark, CRM type and picture id.
 * Each field has its own setter and must be set before getPureJSON runs; fields left null are
 * dropped from the body. The headers gain a fixed appkey and a signature, and the response is
 * discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExtUserRequest extends PureJSONRequest<Void> {
    public void setContactExtId(String contactExtId) {
        this.contactExtId = contactExtId;
    }

    private String contactExtId;

    public void setPicId(String picId) {
        this.picId = picId;
    }

    private String picId;

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    private JSONArray customRemark;

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    private String crmType;

    public UpdateExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/updateExtUser"), callback);
    }


    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by super.getHeaders(), so the base headers are kept alongside
        // the appkey and the signature from EnvConfig.headerSignature().
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        params.put("signature", EnvConfig.headerSignature());
        return params;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("contactExtId", contactExtId);
        // The JSONArray is nested as a real array in the body, not flattened to a string; a null
        // array removes the key.
        object.put("customRemark", customRemark);
        object.put("crmType", crmType);
        object.put("picId", picId);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The result type is Void, so the response body is never examined and the callback
        // receives null.
        return null;
    }

}
