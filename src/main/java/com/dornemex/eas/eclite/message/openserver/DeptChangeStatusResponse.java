package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * A pending department move: status 1 while it waits, with the target department, the two parts
 * of its message and who asked for it. Without a data object status stays 0.
 */
public class DeptChangeStatusResponse extends InviteResult {
    public int status;
    public String deptName;
    public String deptPrefix;
    public String deptSuffix;
    public String createPersonId;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            return;
        }
        status = data.optInt("status");
        deptName = data.optString("deptName");
        deptPrefix = data.optString("deptPrefix");
        deptSuffix = data.optString("deptSuffix");
        createPersonId = data.optString("createPersonId");
    }
}
