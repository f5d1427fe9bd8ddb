/*
 * Signed request for the move status of one person, whose ID the caller puts in personId. That ID
 * is the only field in the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class MoveStatusRequest extends SignedNetRequest {
	
	public String personId;

	@Override
	public void setup() {
		setMode(2);
		init(3, "openaccess/newrest/getMoveStatus");
	}
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		return json;
	}
}
