/*
 * Builds the request that sends a login message code: getJsonBody MD5-hashes the uuid and the
 * token joined with key, and passes phone, codeId and code as they are set on the public fields.
 * The headers carry a fixed appkey and a signature from EnvConfig, the body is sent as JSON, and
 * no query params are sent.
 */
package com.galvonex.account.login.request;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.utils.Md5Utils;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 发送登录验证码请求
 */
public class SendLoginCodeRequest extends NetRequest {

    public String code;
    public String uuid;
    public String token;
    public String phone;
    public String key;
    public String codeId;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("uuidKey", Md5Utils.encryptMD5ToString(uuid));
        // String concatenation turns a null token or key into the text "null", so the digest is
        // still computed from the joined string.
        body.put("token", Md5Utils.encryptMD5ToString(token + key));
        body.put("phone", phone);
        body.put("codeId", codeId);
        body.put("code", code);
        return body;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/sendMsgByCodeLogin");
    }

    @Override
    public NameValuePair[] getHeaders() {
        return NameValuePair.of("appkey", "eHVudG9uZw").add("signature", EnvConfig.headerSignature()).toArray();
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
