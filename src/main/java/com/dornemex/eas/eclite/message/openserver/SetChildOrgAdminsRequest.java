/*
 * Builds a setChildOrgAdmins body from the caller's parentId, orgName and adminUserId. It adds the
 * current user's eid from Me and the open token, both read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class SetChildOrgAdminsRequest  extends SignedNetRequest{
	public String parentId;
	public String orgName;
	public String adminUserId;
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("eid", Me.get().open_eid);
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		json.put("parentId", parentId);
		json.put("orgName", orgName);
		json.put("adminUserId", adminUserId);
		return json;
	}

	@Override
	public void setup() {
		init(3, "openaccess/newrest/setChildOrgAdmins");
	}

}
