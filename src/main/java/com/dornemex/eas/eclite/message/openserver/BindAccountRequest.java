/*
 * Sends the account-binding fields as a JSON body to openaccess/user/bindAccount through the
 * NetRequest base, with getParams supplying no name-value params.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class BindAccountRequest extends NetRequest {


    public String userId;

    public String account;

    public String accountType;

    public String appClientId;

    public String checkCode;

    public String unionId;

    public String accessToken;

    public String wechatOpenId;

    @Override
    public void setup() {
        init(3, "openaccess/user/bindAccount");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Each public field goes into the body under its own name. org.json removes a key whose
        // value is null, so unset fields such as wechatOpenId are left out, not sent as null.
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        object.put("account", account);
        object.put("accountType", accountType);
        object.put("appClientId", appClientId);
        object.put("checkCode", checkCode);
        object.put("unionId", unionId);
        object.put("accessToken", accessToken);
        object.put("wechatOpenId", wechatOpenId);
        return object;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

}
