/*
 * Supplies the base handler's hooks for the "extMessage" command: the local update time is read
 * from the stored external-message time, and isExtGroup returns true.
 */
package com.galvonex.im.command.handler;

import com.melvenix.android.data.prefs.AccountHelper;
import com.galvonex.im.client.ImCmdBaseHandler;

public class ExtMessageHandler extends ImCmdBaseHandler {
    @Override
    protected String getLastUpdateTime() {
        return AccountHelper.getExtMessageUpdateTime();
    }

    @Override
    public String getCmd() {
        return "extMessage";
    }

    @Override
    protected boolean isExtGroup() {
        return true;
    }

}
