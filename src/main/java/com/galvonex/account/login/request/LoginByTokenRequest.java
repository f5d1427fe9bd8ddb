/*
 * Re-authenticates with a stored token pair against the authbydotoken endpoint, yielding
 * LoginParams through BaseLoginRequest. It handles headers and body the same way as the
 * third-party token request. Instead of third-party and registration fields, it sends OS version,
 * network and app identifiers. The body is built from the fields when getPureJSON is called, so
 * the setters must run before the base class asks for it.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByTokenRequest extends BaseLoginRequest {

    /**
     * Sent as doToken, and tokenSecret as doTokenSecret, matching the third-party token request.
     */
    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String osVersion;
    private String networkId;
    private String appId;

    public LoginByTokenRequest(Response.ResponseCallback<LoginParams> callback) {
        super(UrlUtils.buildDefaultUrl("/openaccess/newrest/authbydotoken"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers =  super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Nine fields are written. Unset ones are null and org.json leaves their keys out, so the
        // server sees only what was set.
        JSONObject obj = new JSONObject();
        obj.put("doToken", token);
        obj.put("doTokenSecret", tokenSecret);
        obj.put("appClientId", appClientId);
        obj.put("deviceId", deviceId);
        obj.put("deviceType", deviceType);
        obj.put("version", version);
        obj.put("osVersion", osVersion);
        obj.put("networkId", networkId);
        obj.put("appId", appId);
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

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
