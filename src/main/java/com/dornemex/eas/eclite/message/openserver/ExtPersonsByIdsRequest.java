/*
 * Signed request that fetches external contacts by ID. extids is sent as a single string, and
 * getCrm is sent with it as a boolean that defaults to false. setup sets only the path, not the
 * mode.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class ExtPersonsByIdsRequest extends SignedNetRequest{
    
    public String extids;
    public boolean getCrm=false;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json=new JSONObject();
        json.put("extids", extids);
        json.put("getCrm", getCrm);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/extcontact/getextpersonsbyextids");
    }

}
