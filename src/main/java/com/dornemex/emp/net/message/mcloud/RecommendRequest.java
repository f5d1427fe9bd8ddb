/*
 * Requests recommendations for the signed-in user. The current user id and network id go in a
 * signed JSON body in mode 2. Both are read when the body is built, so the account data must be
 * loaded by then.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class RecommendRequest extends SignedNetRequest {

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("networkid", AccountHelper.getNetworkId());

        return jsonObject;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/getrecommends");
    }
}
