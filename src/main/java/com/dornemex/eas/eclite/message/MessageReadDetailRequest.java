/*
 * Describes a request for the read details of one message, sending the group id and message id in
 * a JSON body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class MessageReadDetailRequest extends NetRequest {

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject rs = new JSONObject();
		rs.put("groupId", groupId);
		// The id is sent under the key "messageId", not "msgId".
		rs.put("messageId", msgId);
		return rs;
	}

	@Override
	public void setup() {
		setMode(2);
		init(1, "ecLite/convers/messageReadDetail.action");
	}

	private String groupId;
	private String msgId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public NameValuePair[] getParams() {
		// The body alone carries the ids.
		return null;
	}

}
