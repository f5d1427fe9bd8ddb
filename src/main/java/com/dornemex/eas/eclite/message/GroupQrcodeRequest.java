package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the QR code of a group, for the member extId; answered by QrCodeResponse.
 */
public class GroupQrcodeRequest extends NetRequest {

    public String groupId;
    public String extId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/groupQrcode.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).add("extId", extId).toArray();
    }
}
