/*
 * Creates an unverified external user from a phone number, a name and a registration source type,
 * sent as a signed JSON body in mode 2. Set the three public fields before sending; put drops any
 * that are null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 创建未认证用户
 */
public class UnverifiedUserRequest extends SignedNetRequest {
    public String phone; //用户手机号
    public String name; //用户昵称
    public String regSourceType; //注册来源类型

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("name", name);
        jsonObject.put("regSourceType", regSourceType);

        return jsonObject;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/extcontact/createunverifieduserext");
    }

    @Override
    public NameValuePair[] getParams() {
        // Null rather than an empty array, since the fields travel only in the JSON body.
        return null;
    }
}
