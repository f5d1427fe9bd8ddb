/*
 * Posts a phone number and SMS check code to one of two endpoints chosen at construction, and the
 * BaseLoginRequest parent delivers LoginParams to the callback. Fill phone and checkCode through
 * setParams or the public fields before the body is built. The same appkey and signature headers
 * are added as in the other account requests.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCheckCodeAndActiveUserRequest extends BaseLoginRequest {

    /**
     * Public, so callers may also assign these directly instead of going through setParams.
     */
    public String phone;
    public String checkCode;

    /**
     * @param keepSms 是否保留短信验证码
     */
    public VerifyCheckCodeAndActiveUserRequest(boolean keepSms, Response.ResponseCallback<LoginParams> callback) {
        // For example, keepSms true targets verifyCheckCodeAndActiveUserKeepSms and false targets
        // verifyCheckCodeAndActiveUser; both go through buildFullUrl, not buildUrl.
        super(UrlUtils.buildFullUrl(keepSms?"/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms":
                "/openaccess/newrest/verifyCheckCodeAndActiveUser"), callback);
    }

    public void setParams(String phone,
                          String checkCode
    ) {
        this.phone = phone;
        this.checkCode = checkCode;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        params.put("signature", EnvConfig.headerSignature());
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("phone", phone);
        object.put("checkCode", checkCode);
        return object.toString();
    }
}
