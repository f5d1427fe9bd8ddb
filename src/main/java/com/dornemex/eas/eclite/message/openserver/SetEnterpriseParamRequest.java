/*
 * Sends three enterprise settings, allowApplyJoin, allowMemberInvite and allowMemberCount, as
 * strings with the open token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class SetEnterpriseParamRequest extends SignedNetRequest{
	public String allowApplyJoin;
	public String allowMemberInvite;
	public String allowMemberCount;
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		// The flags are String fields, so the caller chooses their text form; a null flag removes
		// its key.
		json.put("allowApplyJoin", allowApplyJoin);
		json.put("allowMemberInvite", allowMemberInvite);
		json.put("allowMemberCount", allowMemberCount);
		return json;
	}

	@Override
	public void setup() {
		init(3, "openaccess/newrest/setEnterpriseParam");
	}

}
