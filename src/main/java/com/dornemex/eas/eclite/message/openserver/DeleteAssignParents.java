/*
 * Signed request deleting assign parents for a person; both values go into the JSON body exactly
 * as the caller set them.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class DeleteAssignParents extends SignedNetRequest {
	/**
	 * Sent as one string value, unchanged.
	 */
	public String assignParentIds;
	public String personId;
	
	public DeleteAssignParents() { super(); }
	@Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/deleteAssignParents");
    }
	
	@Override
    public JSONObject getJsonBody() throws Exception {
    	JSONObject jsonP = new JSONObject();
        jsonP.put("assignParentIds", assignParentIds);
        jsonP.put("personId", personId);
    	return jsonP;
    }

}
