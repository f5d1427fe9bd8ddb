/*
 * Renames a file in a group folder. groupId, newName and fileId are sent both as a JSON body and
 * as parameters, and the current openToken goes as a header. The three public fields must be
 * assigned before the request is built, because nothing here sets them.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class RenameGroupFileRequest extends NetRequest {
    public String groupId;
    public String newName;
    public String fileId;

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("newName", newName);
        object.put("fileId", fileId);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId)
                .add("newName", newName)
                .add("fileId", fileId).toArray();
    }

    @Override
    public void setup() {
        setMode(1);
        init(6, "docrest/v1/group/folder/rename");
    }

    @Override
    public NameValuePair[] getHeaders() {
        // The token is read from EmpAccountManager each time the headers are built, not when the
        // request is created.
        return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken())
                .toArray();
    }
}
