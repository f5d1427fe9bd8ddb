/*
 * Sends a group id and a favorite status to the toggleGroupFavorite action. Both are sent as form
 * parameters, with status as an integer.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 切换群收藏状态
 */
public class ToggleGroupFavoriteRequest extends NetRequest {
    private String groupId = "";
    /**
     * Stays 1 when setStatus is never called, just as groupId stays an empty string without
     * setGroupId.
     */
    private int status = 1;

    public ToggleGroupFavoriteRequest() {
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).addInt("status", status).toArray();
    }

    @Override
    public void setup() {
        init(1, "ecLite/convers/toggleGroupFavorite.action");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
