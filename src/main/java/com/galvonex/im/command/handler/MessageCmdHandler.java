/*
 * Handles the message command for groups that are not external, giving as its last update time the
 * group fetch time cached for the current account.
 */
package com.galvonex.im.command.handler;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.client.ImCmdBaseHandler;

public class MessageCmdHandler extends ImCmdBaseHandler {
    @Override
    protected String getLastUpdateTime() {
        return Cache.getGroupLastFetchTime(EmpConfig.getInstance().getAccountId());
    }

    @Override
    public String getCmd() {
        return "message";
    }

    @Override
    protected boolean isExtGroup() {
        return false;
    }
}
