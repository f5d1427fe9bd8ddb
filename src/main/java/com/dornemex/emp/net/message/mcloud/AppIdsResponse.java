/*
 * Reads a code and a message from the data object of a response body, defaulting code to 0. When
 * data is absent it uses an empty object, so both getters still return defaults.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class AppIdsResponse extends InviteResult {

    private int mCode;
    private String mMsg;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject obj = json.optJSONObject("data");
        if (obj == null) {
            obj = new JSONObject();
        }

        mCode = obj.optInt("code", 0);
        mMsg = obj.optString("msg");
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
