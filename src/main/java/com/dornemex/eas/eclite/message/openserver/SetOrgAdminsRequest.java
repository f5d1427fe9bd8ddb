/*
 * Builds a setOrgAdmins body from the caller's orgId, orgName, adminUserId and eid, with the open
 * token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class SetOrgAdminsRequest extends SignedNetRequest{
	public String orgId;
	public String orgName;
	public String adminUserId;
	public String eid;
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		json.put("orgId", orgId);
		json.put("orgName", orgName);
		json.put("adminUserId", adminUserId);
		// Unlike the child-organisation request, eid here comes from the caller's field, not from
		// Me.
		json.put("eid", eid);
		return json;
	}

	@Override
	public void setup() {
		init(3, "openaccess/newrest/setOrgAdmins");
	}

}
