/*
 * Signed request for the network list of the signed-in user, whose ID is read from Me when the
 * body is built. setup fixes the mode and endpoint path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class CompanyListRequest extends SignedNetRequest {
	
	@Override
	public void setup() {
		setMode(2);
		init(3, "openaccess/newrest/mynetworklists");
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
	    JSONObject json=new JSONObject();
	    json.put("userid", Me.get().getUserId());
	    return json;
	}
}
