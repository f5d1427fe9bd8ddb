/*
 * Holds one partner record read from a JSON object and keeps every field as a string, including
 * the user count.
 */
package com.galvonex.contact.domain;

import org.json.JSONObject;

public class PartnerInfo {
	private String spaceId;
	private String eid;
	private String partnerName;
	private String partnerEid;
	private String id;
	private String partnerEname;
	private String userCount;

	public PartnerInfo() {
	}

	public PartnerInfo(JSONObject obj) {
		this.spaceId = obj.optString("spaceId");
		this.eid = obj.optString("eid");
		this.partnerName = obj.optString("partnerName");
		this.partnerEid = obj.optString("partnerEid");
		this.id = obj.optString("id");
		this.partnerEname = obj.optString("partnerEname");

		// optInt gives 0 when userCount is absent or not numeric, so userCount becomes "0" rather
		// than empty; a JSON value of 12 becomes "12".
		int userCountInt = obj.optInt("userCount");
		this.userCount = userCountInt + "";
	}

	public String getSpaceId() {
		return spaceId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getId() {
		return id;
	}

	public String getUserCount() {
		return userCount;
	}

}
