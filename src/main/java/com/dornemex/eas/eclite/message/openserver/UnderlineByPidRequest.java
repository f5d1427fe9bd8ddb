/*
 * Sends one pid value to openaccess/cust/getunderlinebypid in a signed request. The public field
 * is read when getJsonBody runs, and a null pid leaves the body as {}.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 获取企业下级
 */

public class UnderlineByPidRequest extends SignedNetRequest {

    public String pid;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/cust/getunderlinebypid");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("pid", pid);
        return object;
    }
}
