/*
 * Requests network information with a body holding only the open token, which is read from the
 * account manager each time the body is built; no other input is taken.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class GetNetworkInfoRequest extends SignedNetRequest{

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		return json;
	}

	@Override
	public void setup() {
	
		init(3, "openaccess/newrest/getNetworkInfoMcMobile");
	
	}

}
