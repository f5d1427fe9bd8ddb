/*
 * Signed request to the getCodeID endpoint whose only body field is this device's ID under "uuid".
 * setup sets the mode and path, and getParams returns null, so there are no extra name/value
 * parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.galvonex.utils.DeviceIdProvider;

import org.json.JSONObject;

public class CodeIdRequest extends SignedNetRequest {

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("uuid", DeviceIdProvider.getInstance().getDeviceId());
        return json;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/getCodeID");
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
