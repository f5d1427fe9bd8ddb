/*
 * Sends a third-party token login to the authByThirdToken endpoint, and BaseLoginRequest handles
 * the result as LoginParams. Callers fill the fields through the setters before the request runs.
 * getPureJSON then copies all twelve fields into the JSON body, and getHeaders adds the app key
 * and signature. No field is checked or depends on another, so the setters can run in any order,
 * as long as they all run before the body is built.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByThirdTokenRequest extends BaseLoginRequest {

    /**
     * Sent under the key doToken, not token; tokenSecret likewise goes out as doTokenSecret.
     */
    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String thirdType;
    private String thirdCode;
    private String regSource;
    private String regSourceType;
    private String checkBindPhone;
    private String networkId;

    public LoginByThirdTokenRequest(Response.ResponseCallback<LoginParams> callback) {
        super(UrlUtils.buildDefaultUrl("/openaccess/newrest/authByThirdToken"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base class headers are kept and these two are added, replacing any base entries with
        // the same names.
        Map<String, String> headers =  super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Field values go in as they are. org.json removes a key whose value is null, so a setter
        // left uncalled leaves its key out of the body instead of sending null.
        JSONObject obj = new JSONObject();
        obj.put("doToken", token);
        obj.put("doTokenSecret", tokenSecret);
        obj.put("appClientId", appClientId);
        obj.put("deviceId", deviceId);
        obj.put("deviceType", deviceType);
        obj.put("version", version);
        obj.put("thirdType", thirdType);
        obj.put("thirdCode", thirdCode);
        obj.put("regSource", regSource);
        obj.put("regSourceType", regSourceType);
        // checkBindPhone is a String, so a flag goes out as text such as "true" rather than as a
        // JSON boolean.
        obj.put("checkBindPhone", checkBindPhone);
        obj.put("networkId", networkId);
        return obj.toString();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setCheckBindPhone(String checkBindPhone) {
        this.checkBindPhone = checkBindPhone;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }
}
