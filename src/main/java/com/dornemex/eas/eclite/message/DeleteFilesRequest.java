/*
 * Asks the group file service to delete files. The group id and ids go both in a JSON body and as
 * parameters, with the account's open token as a header.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * Deletes files of the group; ids is a JSON array of {"fileId", "messageId"} objects.
 */
public class DeleteFilesRequest extends NetRequest {

    public String groupId;
    public String ids;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        // ids is a String, so the body carries the array's text as a string value, not as a nested
        // JSON array.
        object.put("ids", ids);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId)
                .add("ids", ids).toArray();
    }

    @Override
    public void setup() {
        setMode(1);
        init(6, "docrest/v1/group/file/del");
    }

    @Override
    public NameValuePair[] getHeaders() {
        return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken())
                .toArray();
    }
}
