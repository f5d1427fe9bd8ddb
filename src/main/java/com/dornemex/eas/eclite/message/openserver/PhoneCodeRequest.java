/*
 * Asks for a phone verification code. The caller sets the phone through setPhone, the body carries
 * it with voiceCode, and getParams also offers the phone as a name-value pair.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class PhoneCodeRequest extends SignedNetRequest {

	private String phone;
	public String voiceCode;
	
	public PhoneCodeRequest() {
		// voiceCode starts as the string "0" unless the caller changes it.
		voiceCode = "0";
	}

	@Override
	public void setup() {
		init(3, "openaccess/user/phonegetcode");
	}

	 public void setPhone(String phone) {
	    	this.phone = phone;
	    }
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("voiceCode", voiceCode);

	    return json;
	}

@Override
public NameValuePair[] getParams() {
	return NameValuePair.of("phone", phone).toArray();
	}
@Override
public boolean isJsonBody() {
	    return true;
	}
}
