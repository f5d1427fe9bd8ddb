package com.melvenix.android.domain;

/**
 * 有群组编号，双方编号，特定单聊编号
 */
public class GroupIdWrapper {

	/**
	 * This can hold a group id, a two-party id or a sender id, and it is kept exactly as passed
	 * in.
	 */
	public String originalGroupId;// 群组编号，双方编号,Sender_id

	public GroupIdWrapper(String originalGroupId) {
		this.originalGroupId = originalGroupId;
	}
}
