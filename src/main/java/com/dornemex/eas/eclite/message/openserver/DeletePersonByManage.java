/*
 * Signed request removing a person as a management action; the caller must set both token and
 * personId, since neither is filled in automatically.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class DeletePersonByManage extends SignedNetRequest {
	public String token;
	public String personId;
	
	public DeletePersonByManage() { super(); }
	@Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/deletePersonByManage");
    }
	
	@Override
    public JSONObject getJsonBody() throws Exception {
    	JSONObject jsonP = new JSONObject();
        jsonP.put("token", token);
        jsonP.put("personId", personId);
    	return jsonP;
    }

}
