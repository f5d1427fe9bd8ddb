/*
 * Describes a request for message read lists changed since lastUpdateTime. The boolean constructor
 * chooses between the ext and plain actions.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class MessageReadListRequest extends NetRequest {

	public MessageReadListRequest() {
	}

	public MessageReadListRequest(boolean ext) {
		// Field initializers run before this body, so useExt keeps the passed value. setup is then
		// called directly with that choice. The no-arg constructor does not call setup here.
		useExt = ext;
		setup();
	}

	// 如果 是true，是用ext版本接口，否则用原来接口
	private boolean useExt = false;

	private String lastUpdateTime;

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject rs = new JSONObject();
		rs.put("lastUpdateTime", lastUpdateTime);
		// Always sends true, whatever the caller sets.
		rs.put("useMS", true);
		return rs;
	}

	@Override
	public void setup() {
		setMode(2);
		if (useExt) {
			init(1, "ecLite/convers/extMessageReadList.action");
		} else {
			init(1, "ecLite/convers/messageReadList.action");
		}
	}

	@Override
	public NameValuePair[] getParams() {
		return null;
	}
}
