/*
 * Posts the sharer's and the invited user's external ids to ignoreExtUser with the fixed appkey
 * and signature headers, and does not read the reply body. Set both ids through the setters before
 * sending, because getPureJSON reads them only when it builds the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忽略 外部用户 请求
 */
public class IgnoreExtUserRequest extends PureJSONRequest<Void> {

    private String extId;//	必填	String	分享者外部扩展号
    private String invitedExtId;//	必填	String	被邀请者外部扩展号

    public IgnoreExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildApiUrl("openaccess/extcontact/ignoreExtUser"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // A null id is left out of the body, because org.json's put removes the key when the value
        // is null.
        jsonRequest.put("invitedExtId", invitedExtId);
        jsonRequest.put("extId", extId);
        return jsonRequest.toString();
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    public void setInvitedExtId(String invitedExtId) {
        this.invitedExtId = invitedExtId;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // parse never reads the reply and always returns null, so the typed result is always null.
        return null;
    }
}
