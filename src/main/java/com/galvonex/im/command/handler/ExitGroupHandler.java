/*
 * Starts a sync of exited groups when the "exitGroup" command's lastUpdateTime sorts after the
 * stored time in a string comparison, or when no time is stored yet. The server time is only
 * compared and is never passed to the sync call.
 */
package com.galvonex.im.command.handler;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.util.StringUtils3;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

public class ExitGroupHandler extends AbsCmdHandler {
    @Override
    protected void process(JSONObject cmd) {
        final String lastUpdateTime = cmd.optString("lastUpdateTime");
        final String localUpdateTime = AccountHelper.getExitGroupUpdateTime();
        if (StringUtils3.isEmpty(localUpdateTime)) {
            CurrentGroupHolder.getInstance().syncExitGroups();
        } else if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
            CurrentGroupHolder.getInstance().syncExitGroups();
        }
    }

    @Override
    public String getCmd() {
        return "exitGroup";
    }
}
