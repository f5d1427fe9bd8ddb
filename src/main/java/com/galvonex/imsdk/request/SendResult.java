/*
 * Reads a send response into public fields: the server msgId, the send time, the group, the echoed
 * clientMsgId and the unread user count.
 */
package com.galvonex.imsdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendResult {

	public String clientMsgId;
	public String groupId;
	public String msgId;
	public String sendTime;

	public int unreadUserCount;

	/**
	 * Absent keys give empty strings or 0; malformed JSON only prints the stack trace and leaves
	 * all fields unchanged.
	 */
	public void parse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			groupId = jsonObj.optString("groupId");
			msgId = jsonObj.optString("msgId");
			sendTime = jsonObj.optString("sendTime");
			clientMsgId = jsonObj.optString("clientMsgId");
			unreadUserCount = jsonObj.optInt("unreadUserCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
