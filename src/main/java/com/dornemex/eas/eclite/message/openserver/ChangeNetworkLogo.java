/*
 * Request to change a network's logo, posting userId, networkId and logoId in a JSON body. Unlike
 * most sibling requests, setup does not call setMode.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * 
 * @Description 切换网络logo
 */
public class ChangeNetworkLogo extends NetRequest {
    public String userId;

    public String networkId;
    
    public String logoId;
    
    public ChangeNetworkLogo() {
        super();
    }

    @Override
    public void setup() {
        init(3, "openaccess/network/changeLogo");
    }

    @Override
    public NameValuePair[] getParams() {
        // Returns an empty array rather than null; all three values go in the JSON body instead.
        return new NameValuePair[]{};
    }

    
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("networkId", networkId);
        json.put("logoId", logoId);
        return json;
    }

    public boolean isJsonBody() {
        return true;
    }


}
