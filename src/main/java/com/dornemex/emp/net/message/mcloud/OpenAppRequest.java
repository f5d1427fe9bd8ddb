/*
 * Signed request that opens a light app by posting a JSON body with appId and the current open
 * token, which is read from EmpAccountManager each time the body is built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class OpenAppRequest extends SignedNetRequest {

	public String appId;
	
	@Override
	public void setup() {
		setMode(2);
        init(3, "openaccess/lightapp/openApp");
	}

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("appId", appId);
        object.put("token", EmpAccountManager.getInstance().getOpenToken());
        return object;
    }
}
