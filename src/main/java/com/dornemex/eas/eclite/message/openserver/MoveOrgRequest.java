/*
 * Sends token, personId and the target orgId to openaccess/user/moveOrgByManage in a signed
 * request. The caller supplies the token, and org.json drops any null field from the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/*
  组织下的人员移动到指定部门
 */

public class MoveOrgRequest extends SignedNetRequest {

    public String token;

    public String personId;

    public String orgId;

    public MoveOrgRequest() {
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/moveOrgByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);
        jsonObject.put("orgId", orgId);
        return jsonObject;
    }
}
