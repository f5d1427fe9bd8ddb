/*
 * Parses a message history page from JSON into public fields, turning each element of the list
 * array into a YunMessage through YunMessage.parse.
 */
package com.galvonex.imsdk.request;

import com.galvonex.imsdk.entity.YunMessage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHistory {
	public List<YunMessage> msgs = new LinkedList<>();
	public int count;
	public String groupId;
	public boolean hasMore;

	/**
	 * Missing keys give 0, an empty string or false. Messages are appended to msgs without
	 * clearing it first, and any exception stops parsing while keeping whatever was already set.
	 */
	public void parse(String json) {
		try {
			JSONObject job = new JSONObject(json);
			count = job.optInt("count");
			groupId = job.optString("groupId");
			hasMore = job.optBoolean("more");
			if (!job.has("list")) {
				return;
			}
			JSONArray array = job.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				YunMessage msg = YunMessage.parse(array.getJSONObject(i));
				msgs.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
