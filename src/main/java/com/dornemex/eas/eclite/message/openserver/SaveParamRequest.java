/*
 * Saves one named parameter for an enterprise, sending paramName, paramValue and the caller's eid
 * with the open token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class SaveParamRequest extends SignedNetRequest{
	public String eid;
	public String paramName;
	public String paramValue;
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		// A null paramValue removes the key, as org.json's put does for null.
		json.put("paramName", paramName);
		json.put("paramValue", paramValue);
		json.put("eid", eid);
		return json;
	}

	@Override
	public void setup() {
		init(3, "openaccess/mcloud/saveParam");
	}

}
