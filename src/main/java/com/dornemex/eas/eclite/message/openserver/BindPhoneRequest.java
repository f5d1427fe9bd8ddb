/*
 * Posts the phone-binding fields as one JSON body with no form params; the caller sets the public
 * fields before the request is sent.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Binds a phone (account) to the user, with the encrypted check code and, after a WeChat sign-in, its ids.
 */
public class BindPhoneRequest extends SignedNetRequest {

    public String userId;
    public String account;
    public String appClientId;
    public String checkCode;
    public String unionId;
    public String wechatAccessToken;
    public String wechatOpenId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/bindPhone");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // org.json leaves out null fields, so when there was no WeChat sign-in the unionId,
        // wechatAccessToken and wechatOpenId keys are simply absent.
        json.put("userId", userId);
        json.put("account", account);
        json.put("appClientId", appClientId);
        json.put("checkCode", checkCode);
        json.put("unionId", unionId);
        json.put("wechatAccessToken", wechatAccessToken);
        json.put("wechatOpenId", wechatOpenId);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
