/*
 * Submits a phone number and the SMS check code sent to it, and the base class yields LoginParams
 * on success. setParams fills both public fields in one call and must precede sending. getPureJSON
 * writes them as phone and checkCode, and getHeaders adds the app key and signature.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifySmsCodeAndActiveLoginNameRequest extends BaseLoginRequest {

    public String checkCode;
    public String phone;

    public VerifySmsCodeAndActiveLoginNameRequest(Response.ResponseCallback<LoginParams> callback) {
        super(UrlUtils.buildNormalUrl("openaccess/newrest/verifySmsCodeAndActiveLoginName"), callback);
    }

    /**
     * Arguments come phone first, then checkCode, the reverse of the field declarations. Swapping
     * them at the call site would send the code as the phone.
     */
    public void setParams(String phone, String checkCode){
        this.phone = phone;
        this.checkCode = checkCode;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("checkCode", checkCode);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers =  super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }
}
