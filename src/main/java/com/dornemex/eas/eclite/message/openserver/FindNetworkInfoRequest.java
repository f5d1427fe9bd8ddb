/*
 * Signed request for the details of one network, identified by the eid field the caller sets. The
 * current open token from EmpAccountManager is sent with it. setup calls init without setMode.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class FindNetworkInfoRequest extends SignedNetRequest {

	public String eid;
	
	@Override
	public void setup() {
		init(3, "openaccess/newrest/findNetworkInfoByEid");
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
	    JSONObject json=new JSONObject();
	    json.put("token", EmpAccountManager.getInstance().getOpenToken());
	    json.put("eid", eid);
	    return json;
	}
}
