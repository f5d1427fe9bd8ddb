/*
 * Builds a request that sends one appid parameter to the ticket-acquire endpoint, and setAppid
 * supplies the only value that getParams sends.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class AcquireTicketRequest extends NetRequest {
	private String appid;
	
	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("appid", appid).toArray();
	}
	
	@Override
	public void setup() {
		init(5, "openapi/v1/ticket/acquireticket.json");
	}
	
	public void setAppid(String id) {
		this.appid = id;
	}
	
}
