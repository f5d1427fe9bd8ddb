/*
 * Signed request that removes a light app by posting appId and the current open token, which is
 * read from EmpAccountManager each time the body is built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class RemoveAppRequest extends SignedNetRequest {

	public String appId;
	
	@Override
	public void setup() {
		setMode(2);
        init(3, "openaccess/lightapp/removeApp");
	}

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("appId", appId);
        object.put("token", EmpAccountManager.getInstance().getOpenToken());
        return object;
    }
}
