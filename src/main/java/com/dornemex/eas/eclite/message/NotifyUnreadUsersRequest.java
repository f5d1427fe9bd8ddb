/*
 * Describes a request asking the server to notify the users who have not read a message, sending
 * the group id, message id and notify type as JSON.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class NotifyUnreadUsersRequest extends NetRequest {

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject rs = new JSONObject();
		rs.put("groupId", groupId);
		rs.put("messageId", msgId); // 消息Id
		// notifyType is sent as a string exactly as set.
		rs.put("notifyType", notifyType);
		return rs;
	}

	@Override
	public void setup() {
		setMode(2);
		init(1, "ecLite/convers/notifyUnreadUsers.action");
	}

	private String groupId;
	private String msgId;
	private String notifyType;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	@Override
	public NameValuePair[] getParams() {
		// All values travel in the JSON body.
		return null;
	}

}
