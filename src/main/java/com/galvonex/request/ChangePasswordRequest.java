/*
 * Sends a phone number, a new password and a check code to change a password. All three come from
 * the constructor and are private, so they cannot change afterwards. Headers add the fixed appkey
 * and the EnvConfig signature, and parse returns null.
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

public class ChangePasswordRequest extends PureJSONRequest<Void>{
    private String phone;
    private String password;
    private String checkCode;

    /**
     * All three parameters are Strings, so the compiler cannot catch swapped arguments. The order
     * here is phone, password, checkCode.
     */
    public ChangePasswordRequest(String phone, String password, String checkCode, Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/newrest/changePassword"), callback);
        this.phone = phone;
        this.password = password;
        this.checkCode = checkCode;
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
        JSONObject jsonObject = new JSONObject();
        // Any of the three that is null is dropped from the body by JSONObject.put, not sent as
        // null.
        jsonObject.put("phone", phone);
        jsonObject.put("checkCode", checkCode);
        jsonObject.put("password", password);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
