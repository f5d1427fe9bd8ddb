/*
 * Result type for calls whose reply holds nothing to read, so decodeBody ignores the JSON.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class BlankResponse extends InviteResult {
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		
	}
}
