/*
 * Builds a join-request reminder for a network. It sends the caller's networkId and the current
 * user's id, which is read from Me when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class JoinRequestRemindRequest extends SignedNetRequest{
	public String networkId;

	@Override
	public void setup() {
		setMode(2);
		init(3,"openaccess/newrest/joinRequestRemind");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userid", Me.get().getUserId());
		json.put("networkid", networkId);
		return json;
	}
}
