/*
 * Verifies an SMS code for a phone number. phone and checkCode go out both as form parameters and
 * in the JSON body. Unlike the signed requests, this class extends NetRequest and supplies its own
 * two headers: a constant appkey and a signature taken from EnvConfig.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * @Description 校验短信验证码的接口VerifyCheckCode
 * 				 1)http的url为 /openaccess/newrest/verifyCheckCodeOnly
 *               2)http的请求参数为电话号码phone和短信验证码checkCode
 *               3)http的请求带有两个HTTP Header appkey与signature
 * 				 4)http进行POST请求的内容为JSON格式，包含phone和checkCode
 */
public class VerifyCheckCode extends NetRequest {
	
	public String phone;
	
	public String checkCode;

	public VerifyCheckCode() {
		super();
	}

	@Override
	public NameValuePair[] getParams() {
		// Builds a two-pair array, phone first and then checkCode.
		return NameValuePair.of("phone", phone).add("checkCode", checkCode).toArray();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonP = new JSONObject();
		jsonP.put("phone", phone);
		jsonP.put("checkCode", checkCode);
		return jsonP;
	}

	@Override
	public void setup() {
		// No setMode call, unlike most sibling requests.
		init(3, "openaccess/newrest/verifyCheckCodeOnly");
	}
	
	@Override
    public NameValuePair[] getHeaders() {
        // The signature is read from EnvConfig on each call, while appkey is a fixed string.
        return NameValuePair.of("appkey", "eHVudG9uZw").add("signature", EnvConfig.headerSignature())
            .toArray();
    }
	
	@Override
	public boolean isJsonBody() {
		return true;
	}
}
