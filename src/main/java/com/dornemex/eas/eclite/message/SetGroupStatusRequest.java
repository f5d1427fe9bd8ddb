/*
 * Sets one status value on a group. The public groupId, key and value fields are sent as
 * parameters to setGroupStatus, with value sent as an integer.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class SetGroupStatusRequest extends NetRequest {
    public String groupId;
    public String key;
    public int value;

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId)
                .add("key", key)
                .addInt("value", value)
                .toArray();
    }

    @Override
    public void setup() {
        init(1, "ecLite/convers/setGroupStatus");
    }

}
