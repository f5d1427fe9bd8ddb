/*
 * Uploads a local file as a chat message. The message item supplies the form fields, the file path
 * is sent under the upload key, and the action path depends on whether the item has a publicId.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.UUID;

public class SendFileRequest extends NetRequest {

	private String filePath;
	private SendMessageItem messageItem;

	public SendFileRequest(SendMessageItem item, String filePath) {
		this.messageItem = item;
		this.filePath = filePath;
		// setup runs here, after both fields are assigned, because it reads messageItem to choose
		// the path; a null item makes setup return without calling init.
		setup();
		setMode(3);
	}

	@Override
	public NameValuePair[] getParams() {
		NameValuePair.NameValueListBuilder builder = new NameValuePair.NameValueListBuilder();
		// TextUtils.isEmpty treats null and "" alike, so an optional field that is missing or
		// empty is left out of the form entirely.
		if (!TextUtils.isEmpty(messageItem.groupId))
			builder.add("groupId", messageItem.groupId);
		if (!TextUtils.isEmpty(messageItem.content))
			builder.add("content", messageItem.content);
		if (!TextUtils.isEmpty(messageItem.toUserId))
			builder.add("toUserId", messageItem.toUserId);
		if (!TextUtils.isEmpty(messageItem.param))
			builder.add("param", messageItem.param);
		// A new random clientMsgId is generated on every call, so two calls for the same item
		// produce different ids.
		builder.add("clientMsgId", UUID.randomUUID().toString());
		builder.add("msgType", String.valueOf(messageItem.msgType));
		builder.add("msgLen", String.valueOf(messageItem.msgLen));
		builder.add("useMS", "true");
		if (!TextUtils.isEmpty(messageItem.publicId))
			builder.add("publicId", messageItem.publicId);
		return builder.toArray();
	}

	@Override
	public void setup() {
		if (messageItem == null)
			return;
		if (TextUtils.isEmpty(messageItem.publicId))
			init(0, "/ecLite/convers/sendFile.action");
		else
			init(0, "/ecLite/convers/public/sendFile.action");
	}

	@Override
	public HashMap<String, String> getFileParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("upload", this.filePath);
		return map;
	}
}
