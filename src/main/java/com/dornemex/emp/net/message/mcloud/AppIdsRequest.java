/*
 * Builds the parameters for the add-app-to-user action from the current user's id, this device's
 * id and the appIds string set by setAppIds. Me.get() must return a user when getParams runs,
 * because its id is read directly.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.utils.DeviceIdProvider;

public class AppIdsRequest extends NetRequest {
    /**
     * Sent as it stands, so joining several ids into one string is up to the caller.
     */
    private String appIds;

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("personId", Me.get().id)
                .add("deviceId", DeviceIdProvider.getInstance().getDeviceId())
                .add("appIds", getAppIds()).toArray();
    }

    @Override
    public void setup() {
        init(2, "/addAppToUser.action");
    }

    public String getAppIds() {
        return appIds;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }
}
