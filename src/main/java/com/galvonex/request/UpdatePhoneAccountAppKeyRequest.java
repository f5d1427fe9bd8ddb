/*
 * Posts a JSON body that changes the phone number bound to an account identified by openId, along
 * with a verification check code and an isCheckBind flag. Call setParams before sending, since
 * getPureJSON reads the four fields then. getHeaders adds a fixed appkey and a signature from
 * EnvConfig on top of the base headers, and the response carries no data.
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

public class UpdatePhoneAccountAppKeyRequest extends PureJSONRequest<Void> {

    private String openId;
    private String phone;
    private String checkCode;
    /**
     * Kept as a string and sent unchanged, so whatever text the caller passes is what the server
     * receives; null drops the key.
     */
    private String isCheckBind;

    public UpdatePhoneAccountAppKeyRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/newrest/updatePhoneAccountAppkey"), callback);
    }

    public void setParams(String openId,
                          String phone,
                          String checkCode,
                          String isCheckBind) {
        this.openId = openId;
        this.phone = phone;
        this.checkCode = checkCode;
        this.isCheckBind = isCheckBind;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers are kept and the two extra entries are added to that same map.
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        params.put("signature", EnvConfig.headerSignature());
        return params;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("openId", openId);
        object.put("phone", phone);
        object.put("checkCode", checkCode);
        object.put("isCheckBind", isCheckBind);
        return object.toString();
    }

    @Override
    protected Void parse(String content) throws ParseException {
        // The result type is Void, so the body is never parsed.
        return null;
    }
}
