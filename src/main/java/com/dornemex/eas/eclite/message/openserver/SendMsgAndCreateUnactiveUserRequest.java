/*
 * Posts phone, codeId and code to the sendMsgAndCreateUnactiveUser endpoint as a JSON body, with
 * the channel from ChannelUtil as regSource. uuid is sent only as its MD5 string, and token is
 * sent as the MD5 of token concatenated with key. getHeaders adds an appkey header and a signature
 * taken from EnvConfig; getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.utils.Md5Utils;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendMsgAndCreateUnactiveUserRequest extends NetRequest {

    public String uuid;
    public String token;
    public String key;

    public String phone;
    public String codeId;
    public String code;


    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("uuidKey", Md5Utils.encryptMD5ToString(uuid));
        // Java string concatenation turns a null key into the text "null", so set key before the
        // body is built or the hash changes.
        jsonBody.put("token", Md5Utils.encryptMD5ToString(token + key));
        jsonBody.put("phone", phone);
        jsonBody.put("regSource", ChannelUtil.getChannel());
        jsonBody.put("codeId", codeId);
        jsonBody.put("code", code);
        return jsonBody;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/sendMsgAndCreateUnactiveUser");
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public NameValuePair[] getHeaders() {
        return NameValuePair.of("appkey", "YOUR_APP_KEY")
                .add("signature", EnvConfig.headerSignature()).toArray();
    }
}
