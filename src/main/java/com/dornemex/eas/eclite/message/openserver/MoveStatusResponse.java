/*
 * Copies the status, organisation name, creator and source and target department fields out of the
 * "data" object of a move-status response. When "data" is absent or JSON null, every field keeps
 * its default: 0 or null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class MoveStatusResponse extends InviteResult {

    public int status;
    public String orgName; 
    public String createPersonId; 
    public String createPersonName; 
    public String fromDepartId; 
    public String fromDepartName; 
    public String toDepartId; 
    public String toDepartName; 
    
    
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
            // A "data" that exists but is not an object makes this first getJSONObject throw, so
            // nothing is set. Keys missing inside it give 0 for status and "" for the strings.
            status = json.getJSONObject("data").optInt("status");
            orgName = json.getJSONObject("data").optString("orgName");
            createPersonId = json.getJSONObject("data").optString("createPersonId");
            createPersonName = json.getJSONObject("data").optString("createPersonName");
            fromDepartName = json.getJSONObject("data").optString("fromDepartName");
            fromDepartId = json.getJSONObject("data").optString("fromDepartId");
            toDepartName = json.getJSONObject("data").optString("toDepartName");
            toDepartId = json.getJSONObject("data").optString("toDepartId");
         }
    }

}
