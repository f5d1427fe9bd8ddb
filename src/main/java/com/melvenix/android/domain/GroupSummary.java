package com.melvenix.android.domain;

/**
 * Summary row for a group. This is a plain field holder, and unreadCount defaults to 0.
 */
public class GroupSummary {
	
	public int groupType; //	群类型
	public String groupId;	//String 群id
	public String groupName; //	String 群名称
	public String headerUrl; //	String 头像
	public int unreadCount; //	int 未读消息数
	public String msgContent; //	String 最新消息内容
	public String lastMsgId; //	String 最新消息id
	public String lastMsgSendTime; //	String 最新消息时间
}
