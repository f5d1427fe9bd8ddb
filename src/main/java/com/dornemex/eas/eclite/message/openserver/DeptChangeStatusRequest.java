package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

/**
 * Asks whether the current user has a pending move to another department.
 */
public class DeptChangeStatusRequest extends SignedNetRequest {

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("token", EmpAccountManager.getInstance().getOpenToken());
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/user/deptChangeStatus");
    }
}
