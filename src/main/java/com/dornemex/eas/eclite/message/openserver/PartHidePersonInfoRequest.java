/*
 * Sends ids unchanged, plus the open token read from EmpAccountManager when the body is built, to
 * openaccess/contacts/getPartHidePersonInfo in a signed request.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class PartHidePersonInfoRequest extends SignedNetRequest {
	
	@Override
	public void setup() {
		init(3, "openaccess/contacts/getPartHidePersonInfo");
	}
	
	public String ids;
	

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("ids", ids);
		jo.put("token", EmpAccountManager.getInstance().getOpenToken());
        return jo;
	}
	

}
