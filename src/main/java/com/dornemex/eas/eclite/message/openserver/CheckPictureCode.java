/*
 * Signed request that checks an image verification code for a phone number, posting the code id,
 * the typed code, a voiceCode flag and the device id as JSON.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.galvonex.utils.DeviceIdProvider;

import org.json.JSONObject;

/**
 * 
 * 功能说明：
 * 1.用于校验图形验证码
 *
 */
public class CheckPictureCode extends SignedNetRequest {
    
    public String codeId = null;
    public String phone = null;
    public String code = null;
    /**
     * Defaults to the string "0" while the other fields default to null, so it has a value unless
     * a caller reassigns it.
     */
    public String voiceCode = "0";
    
    public CheckPictureCode() {
        super();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        jsonP.put("phone", phone);
        jsonP.put("codeId", codeId);
        jsonP.put("code", code);
        jsonP.put("voiceCode", voiceCode);
        // The uuid is fetched from DeviceIdProvider when the body is built, so callers never set
        // it.
        jsonP.put("uuid", DeviceIdProvider.getInstance().getDeviceId());
        return jsonP;
    }

    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/checkPictureCode");
    }
    

    public NameValuePair[] getParams() {
        // No form parameters; everything is sent in the JSON body.
        return null;
    }

}
