/*
 * Signed request asking the server to send a verification code to a phone. The body always carries
 * flag, phone, voiceCode and unionId, while userId and type depend on which fields are set.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 
 * 请求发送验证码：
 * 1.传入userId时，type固定为"WECHAT"
 * 2.未传入userId时，使用type字段(为null时不传)
 * 
 *
 */
public class SendCodeByToken extends SignedNetRequest {
    
    public String flag = null;
    public String phone = null;
    public String type = null;
    public String voiceCode = "0";
    public String userId;
    public String unionId;

    public SendCodeByToken() {
        super();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        // org.json's put removes a key whose value is null, so fields left unset are omitted from
        // the body.
        jsonP.put("flag", flag);
        jsonP.put("phone", phone);
        // A non-empty userId wins: type is forced to WECHAT and the type field is ignored. For
        // example, userId "u1" with type "SMS" still sends type WECHAT.
        if(!TextUtils.isEmpty(userId)){
        	jsonP.put("userId", userId);
        	jsonP.put("type", "WECHAT");
        }else if(type != null){
            jsonP.put("type", type);
        }
        jsonP.put("voiceCode", voiceCode);
        jsonP.put("unionId", unionId);
        return jsonP;
    }

    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/sendByToken");
    }

    public NameValuePair[] getParams() {
        return null;
    }

}
