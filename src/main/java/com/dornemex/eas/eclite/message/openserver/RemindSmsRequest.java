/*
 * Builds an SMS-reminder request for one external contact, sending its id under extcontactid with
 * the open token read when the body is built. setup sets mode 2 before init.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class RemindSmsRequest extends SignedNetRequest {

	public String extContactId;

	@Override
	public void setup() {
		setMode(2);
		init(3, "openaccess/extcontact/remindsms");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("extcontactid", extContactId);
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		
		return json;
	}

}
