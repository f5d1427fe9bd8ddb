/*
 * Builds the JSON body for adding people to an organisation. The caller supplies orgId and
 * personList, while the token and eid are read from the account manager and the current user each
 * time the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPersonRequest extends SignedNetRequest {

	public String eid = "";
	public String orgId = "";
	public JSONArray personList;

	@Override
	public void setup() {
		init(3, "openaccess/newrest/addPerson");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", EmpAccountManager.getInstance().getOpenToken());
		json.put("eid", Me.get().open_eid);
		json.put("orgId", orgId);
		// A null personList removes the key, as org.json's put does for any null value.
		json.put("personList", personList);
		return json;
	}

	@Override
	public NameValuePair[] getParams() {
		return null;
	}
}
