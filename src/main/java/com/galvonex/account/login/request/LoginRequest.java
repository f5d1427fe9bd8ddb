/*
 * Builds the username and password login body for /openaccess/user/login and hands the reply to
 * BaseLoginRequest as LoginParams. Unlike the token requests, it overrides no headers and so adds
 * no app key or signature. It also appends a ua string describing the client and its current
 * language.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.language.LanguageManager;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseLoginRequest {

    private String eid;

    private String userName;

    private String password;

    private String appClientId;

    private String deviceId;

    private String deviceType;

    private String accountType;

    public LoginRequest(Response.ResponseCallback<LoginParams> callback) {
        super(UrlUtils.buildDefaultUrl("/openaccess/user/login"),
                callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("userName", userName);
        json.put("password", password);
        json.put("appClientId", appClientId);
        json.put("deviceId", deviceId);
        json.put("deviceType", deviceType);
        // accountType is the only field checked here. An empty or null value leaves the key out
        // entirely, while the others go in as set.
        if(!TextUtils.isEmpty(accountType)){
            json.put("accountType", accountType);
        }

        // Example: user agent "Agent/1.0" and language tag "en-US" give "Agent/1.0;lang:en-US;",
        // and the trailing semicolon is part of the value. Both are read each time the body is
        // built, so a language change made before sending is reflected.
        json.put("ua", ClientConfigProvider.getUserAgent() + ";lang:" + LanguageManager.getLanguageTag() + ";");
        return json.toString();
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
