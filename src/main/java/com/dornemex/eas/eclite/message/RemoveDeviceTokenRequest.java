/*
 * Sends one deviceToken parameter to the removeDeviceToken action. An empty string is sent unless
 * setDeviceToken was called first.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class RemoveDeviceTokenRequest extends NetRequest {
    private String deviceToken = "";


    @Override
    public NameValuePair[] getParams() {
    	return NameValuePair.of("deviceToken", deviceToken).toArray();
    }

    @Override
    public void setup() {
        init(1, "removeDeviceToken.action");
    }

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

 

}
