/*
 * Signed request to leave a network, posting the signed-in user's id from Me and the networkId
 * field to the joinRequestCancel endpoint.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class LeaveCompanyRequest extends SignedNetRequest {
    public String networkId;

    public LeaveCompanyRequest() {
        super();
    }

    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/joinRequestCancel");
    }

    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        jsonP.put("userid", Me.get().getUserId());
        jsonP.put("networkid", networkId);
        return jsonP;
    }

}
