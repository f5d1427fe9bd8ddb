/*
 * Builds a signed request to join a network, sending the current user's id, the target network id,
 * a type and a message in a JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class ApplyJoinNetwork extends SignedNetRequest {
    public String networkId;
    public String msg;
    public String type;

    public ApplyJoinNetwork() {
        super();
    }

    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/applyJoinNetwork");
    }

    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        // The user id is read from Me when the body is built, not stored in a field, so it
        // reflects whoever is signed in at that moment.
        jsonP.put("userid", Me.get().getUserId());
        jsonP.put("networkid", networkId);
        jsonP.put("type", type);
        jsonP.put("msg", msg);

        return jsonP;
    }

}
