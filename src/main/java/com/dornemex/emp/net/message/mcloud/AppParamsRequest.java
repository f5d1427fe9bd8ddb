/*
 * Asks the app-params action for settings, sending only the current user's open_eid as mID;
 * Me.get() must be non-null when getParams runs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class AppParamsRequest extends NetRequest {

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("mID", Me.get().open_eid).toArray();
    }

    @Override
    public void setup() {
        init(2, "appParamsXT.action");
    }
}
