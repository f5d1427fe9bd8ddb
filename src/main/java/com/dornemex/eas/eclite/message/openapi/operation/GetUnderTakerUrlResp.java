/*
 * Reads the url and extras strings out of the "data" object of an undertaker URL reply and returns
 * them through getUrl and getExtras.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * @ClassName GetUnderTakerUrlResp
 */
public class GetUnderTakerUrlResp extends InviteResult {

    private String mUrl;
    private String extras;


    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject throws when "data" is absent or is not an object, and decodeBody then
        // fails. The optString calls below give empty strings for any missing member.
        JSONObject jsonObject = json.getJSONObject("data");
        mUrl = jsonObject.optString("url");
        extras = jsonObject.optString("extras");
    }

    public String getUrl() {
        return mUrl;
    }

    public String getExtras(){
        return extras;
    }
}
