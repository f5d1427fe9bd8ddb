/*
 * Reads ticket from the reply's data object; a missing, null or empty data leaves ticket null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class TicketResponse extends InviteResult {
	private String ticket;
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// isNull covers a missing or JSON-null data, and the length check also stops a data value
		// that is an empty string, which getJSONObject would reject.
		if(json.isNull("data") || json.optString("data").length()==0)
			return;
		JSONObject data = json.getJSONObject("data");
		ticket = data.optString("ticket");
	}
	
	public String getTicket() {
		return ticket;
	}

}
