/*
 * Requests extended info for one person and supplies personId twice: as a form parameter from
 * getParams and as a field in the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class GetExtInfo extends NetRequest{
	public String personId;
	
	public GetExtInfo(){super();}
	@Override
	public NameValuePair[] getParams() {
        // Builds a one-pair array from the builder chain.
        return NameValuePair.of("personId", personId).toArray();
    }
	
	@Override
	public void setup() {
        setMode(2);
		init(3,"openaccess/extcontact/getExtInfo");
    }
	
	@Override
    public JSONObject getJsonBody() throws Exception {
    	JSONObject jsonP = new JSONObject();
        jsonP.put("personId", personId);
    	return jsonP;
    }
}
