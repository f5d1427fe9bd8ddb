package com.galvonex.contact.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A cooperative space the user belongs to. userType "1" marks the space's own side.
 */
public class SpaceInfo implements Serializable {
	private String id;
	private String eid;
	private String spaceName;
	private String userType;
	private String count;

	public SpaceInfo() {
	}

	/**
	 * obj must not be null; missing string keys become "".
	 */
	public SpaceInfo(JSONObject obj) {
		this.id = obj.optString("id");
		this.eid = obj.optString("eid");
		this.spaceName = obj.optString("spaceName");
		this.userType = obj.optString("userType");
		this.count = obj.optString("count");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCount() {
		return count;
	}
}
