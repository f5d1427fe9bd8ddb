/*
 * Signed request for a code token. The caller fills the three public fields, then getJsonBody
 * sends phone and keyUpdateTime as given, and sends uuid only as its MD5 string under "uuidKey".
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.galvonex.utils.Md5Utils;

import org.json.JSONObject;

public class CodeTokenRequest extends SignedNetRequest {

    public String phone;
    /**
     * Must be set before getJsonBody runs, because its MD5 digest is what goes out, never the raw
     * value.
     */
    public String uuid;
    public String keyUpdateTime;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("uuidKey", Md5Utils.encryptMD5ToString(uuid));
        json.put("keyUpdateTime", keyUpdateTime);
        return json;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/getCodeToken");
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
