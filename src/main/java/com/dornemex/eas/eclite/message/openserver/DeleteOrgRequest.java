/*
 * Builds a delete-organisation body holding the caller's orgId and the open token, which is read
 * when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class DeleteOrgRequest extends SignedNetRequest{
	public String orgId;

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		// A null orgId removes the key.
		json.put("orgId", orgId);
		return json;
	}

	@Override
	public void setup() {
		init(3, "openaccess/user/deleteOrg");
	}
}
