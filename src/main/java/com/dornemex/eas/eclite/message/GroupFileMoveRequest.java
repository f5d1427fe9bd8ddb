/*
 * Describes a request that moves group files, given by ids, into the folder toFileId. The auth
 * header uses the account's open token.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

public class GroupFileMoveRequest extends NetRequest {

    public String groupId;
    public String ids;
    public String toFileId;

    @Override
    public void setup() {
        // The endpoint and mode are set in setup, not in a constructor.
        init(6, "docrest/v1/group/file/move");
        setMode(1);
    }

    @Override
    public NameValuePair[] getParams() {
        // ids goes out as one string, in whatever joined form the caller built.
        return NameValuePair.of("groupId", groupId).add("ids", ids).add("toFileId", toFileId).toArray();
    }

    @Override
    public NameValuePair[] getHeaders() {
        return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken()).toArray();
    }
}
