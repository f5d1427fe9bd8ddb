/*
 * Asks openaccess/user/getPersonsByOids for persons by oid. It supplies the same oids and token
 * pair both as name-value params and as a JSON body, and isJsonBody returns true.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class OpenPersonRequest extends NetRequest{

    private String oId;
    private String token;

	@Override
	public NameValuePair[] getParams() {
		// oId goes out unchanged under the key oids, the same value the JSON body uses below.
		return NameValuePair.of("oids", oId)
                .add("token",token)
                .toArray();
    }
	
	@Override
	public void setup() {
		init(3, "openaccess/user/getPersonsByOids");
	}

    public void setOId(String oId) {
        this.oId = oId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("oids",oId);
        jo.put("token",token);
        return jo;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
