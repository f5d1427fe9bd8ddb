package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the share link of an external group, shared by the member extId.
 */
public class GroupShareRequest extends NetRequest {

    public String groupId;
    public String extId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/ext/groupShare.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).add("extId", extId).toArray();
    }
}
