/*
 * Signed request that carries one key to the inner ad-redirect endpoint. Because isJsonBody
 * returns false, the request is marked as non-JSON, yet getJsonBody still builds the same key as a
 * JSON object.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class AdRedirectRequest extends SignedNetRequest {
	public String key;
	
	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("key", key).toArray();
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject object = new JSONObject();
		object.put("key", key);
		return object;
	}

	@Override
	public void setup() {
		init(3, "adware/ad/redirect/inner");
	}

	@Override
	public boolean isJsonBody() {
		return false;
	}

}
