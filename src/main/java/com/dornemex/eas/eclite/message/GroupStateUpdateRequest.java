/*
 * Describes a request that carries only a group id to the conversation update-state action.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class GroupStateUpdateRequest extends NetRequest {

	public GroupStateUpdateRequest() {

	}
	
	/**
	 * Starts as an empty string, so an unset id is sent as "" rather than null.
	 */
	private String groupId = "";

	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("groupId", groupId).toArray();
	}

	@Override
	public void setup() {
		init(1, "ecLite/convers/updateState.action");		
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	
}
