/*
 * Extracts a logo address from a reply's data object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class NetworkLogoResponse extends InviteResult {
    
    public String logoUrl;
    
    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // Guards against a null body before optJSONObject is called on it.
        if(body == null) {
            return;
        }
        
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return;
        }
                
        // The JSON key is spelled logoURL, with URL in capitals; optString yields an empty string
        // rather than null when the key is absent.
        logoUrl = data.optString("logoURL");
    }

}
