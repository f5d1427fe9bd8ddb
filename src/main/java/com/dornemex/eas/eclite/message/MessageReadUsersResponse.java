/*
 * Decodes a server reply about who has read a message. It takes the unread count and notify flags
 * from the "data" object, then resolves the read and unread ID arrays to person records through
 * PersonCache for the getters.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReadUsersResponse extends InviteResult {

	/**
	 * Both lists start empty and are only replaced when their arrays hold at least one ID.
	 */
	private List<PersonDetail> unreadUsers = new ArrayList<PersonDetail>();
	private List<PersonDetail> readUsers = new ArrayList<PersonDetail>();

	private int unreadUserCount = 0;
	/**
	 * These default to true, but once "data" is present, optBoolean sets a missing key to false.
	 */
	public boolean phoneNotify = true;
	public boolean smsNotify = true;
	
	@Override
	protected void decodeBody(JSONObject rsp) throws Exception {
		// A missing or null "data" keeps every default: count 0, empty lists, both flags true.
		if (!rsp.has("data") || rsp.isNull("data")){
			return;
		}
		JSONObject data = rsp.getJSONObject("data");
		unreadUserCount = data.optInt("unreadUserCount");
		phoneNotify = data.optBoolean("phoneNotify");
		smsNotify = data.optBoolean("smsNotify");
		// Both ID arrays are required when the unread count is positive. With a count of 0,
		// the unread list stays empty and readUsers is read only if it is sent.
		if (unreadUserCount > 0 || data.optJSONArray("readUsers") != null) {

			JSONArray unreadUserArray = unreadUserCount > 0 ? data.getJSONArray("unreadUsers") : new JSONArray();
			// This throws when the unread count is positive but "readUsers" is absent, which
			// aborts decoding.
			JSONArray readUserArray = data.getJSONArray("readUsers");

			List<String> unreadUserIds = new ArrayList<String>();

			for (int i = 0; i < unreadUserArray.length(); i++) {
				unreadUserIds.add(unreadUserArray.getString(i));
			}
			// An empty array skips the cache lookup and leaves the initial empty list.
			if (unreadUserIds.size() > 0) {
				unreadUsers = PersonCache.getInstance().getByPersonIds(unreadUserIds);
			}

			List<String> readUserIds = new ArrayList<String>();
			for (int i = 0; i < readUserArray.length(); i++) {
				readUserIds.add(readUserArray.getString(i));
			}
			if (readUserIds.size() > 0) {
				readUsers = PersonCache.getInstance().getByPersonIds(readUserIds);
			}
		}
	}

	public List<PersonDetail> getUnreadUsers() {
		return unreadUsers;
	}

	public List<PersonDetail> getReadUsers() {
		return readUsers;
	}

	public int getUnreadUserCount() {
		return unreadUserCount;
	}
}
