/*
 * Sets the default parent for a person, sending defaultParentId and personId, with personType
 * under the short key ptype. setup sets mode 2 before init.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class SaveSubUsersDefaultParentsRequest extends SignedNetRequest {
	public String defaultParentId;
	public int personType;
	public String personId;

	@Override
	public void setup() {
		setMode(2);
		init(3, "openaccess/newrest/saveSubUsersDefaultParents");
	}


	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("defaultParentId", defaultParentId);
		// personType is an int, so an unset value is sent as 0.
		json.put("ptype", personType);
		json.put("personId", personId);
		return json;
	}

}
