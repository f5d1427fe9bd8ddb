package com.melvenix.android.domain;

/**
 * Unread count for a single network. This is a plain holder with no checks on its fields.
 */
public class NetworkUnreadInfo {

	public int unreadCount;
	public String networkId;
	public String networkName;
	public String networkphotourl;
	public String msgSendTime;
}
