/*
 * Asks the server to send a password-reset email to the given address. The address goes out as a
 * JSON body because isJsonBody is true, and the same value is also offered as a form parameter.
 * getHeaders adds a fixed appkey and a signature from EnvConfig.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendResetPasswordEmailRequest extends NetRequest {
	public String email;
	
	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("email", email).toArray();
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject object = new JSONObject();
		object.put("email", email);
		return object;
	}
	
	@Override
	public void setup() {
		init(3, "openaccess/newrest/sendEmailToResetPassword");
	}
	
	@Override
	public NameValuePair[] getHeaders() {
		// The signature is fetched again from EnvConfig each time the headers are built, never
		// stored on the request.
		return NameValuePair.of("appkey", "eHVudG9uZw")
				.add("signature", EnvConfig.headerSignature()).toArray();
	}
	
	@Override
	public boolean isJsonBody() {
		return true;
	}
}
