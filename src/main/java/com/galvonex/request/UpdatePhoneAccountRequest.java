/*
 * Posts a JSON body that changes the account phone number, authorised by a token instead of an
 * openId, together with a check code and an isCheckBind flag. setParams must run first so
 * getPureJSON has values; any of them left null is dropped from the body. The appkey and signature
 * headers are added to the base ones, and no response data is returned.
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

public class UpdatePhoneAccountRequest extends PureJSONRequest<Void> {

    private String token;
    private String phone;
    private String checkCode;
    private String isCheckBind;

    public UpdatePhoneAccountRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/user/phoneupdate/updatePhoneAccount"), callback);
    }

    public void setParams(String token,
                          String phone,
                          String checkCode,
                          String isCheckBind) {
        // All four values are stored together; calling setParams again replaces every one of them.
        this.token = token;
        this.phone = phone;
        this.checkCode = checkCode;
        this.isCheckBind = isCheckBind;
    }


    @Override
    public Map<String, String> getHeaders() {
        // The appkey value is fixed, while the signature is computed by
        // EnvConfig.headerSignature() each time the headers are built.
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        params.put("signature", EnvConfig.headerSignature());
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("token", token);
        object.put("phone", phone);
        object.put("checkCode", checkCode);
        object.put("isCheckBind", isCheckBind);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Nothing is read from the response, so the callback gets null.
        return null;
    }

}
