/*
 * Posts a JSON body holding the short phone number and returns the response text unparsed.
 * setShortPhone must be called before the body is built, because getPureJSON reads the field at
 * that point. getHeaders adds openToken, a fixed appkey and a signature from EnvConfig.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetShortPhoneRequest extends PureJSONRequest<String> {
	private String shortPhone;
	
	public SetShortPhoneRequest(Response.ResponseCallback<String> callback) {
		super(UrlUtils.buildDefaultUrl("openaccess/contacts/setPersonShortPhone"), callback);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject json = new JSONObject();
		
		// If shortPhone was never set it is null, and JSONObject.put with a null value removes the
		// key, so the body becomes an empty object.
		json.put("shortPhone", shortPhone);
		
		return json.toString();
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		//填入openToken，
		headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
		headers.put("appkey", "eHVudG9uZw");
		headers.put("signature", EnvConfig.headerSignature());
		
		return headers;
	}

	public String getShortPhone() {
		return shortPhone;
	}

	public void setShortPhone(String shortPhone) {
		this.shortPhone = shortPhone;
	}

	@Override
	protected String parse(String content) throws ParseException {
		// No parsing happens here: the callback receives the body text exactly as received.
		return content;
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}
}
