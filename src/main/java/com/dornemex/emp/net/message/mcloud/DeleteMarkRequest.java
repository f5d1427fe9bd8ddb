/*
 * Deletes one message mark by sending {id: tagId} as a JSON body; getParams returns null because
 * no form parameters are used.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class DeleteMarkRequest extends NetRequest {

	public String tagId;
	@Override
	public void setup() {
        setMode(2);
		init(5, "openapi/client/v1/msgassist/message/mark/delete.json");
	}

	@Override
	public boolean isJsonBody() {
		return true;
	}

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject object = new JSONObject();
        // putOpt skips a null tagId, so the body is then {}.
        object.putOpt("id", tagId);
        return object;

    }

    @Override
	public NameValuePair[] getParams() {
		return null;
	}
}
