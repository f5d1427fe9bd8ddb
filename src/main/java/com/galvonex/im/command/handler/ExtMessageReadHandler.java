/*
 * Syncs external message read state for an "extMessageRead" command and passes the server's
 * lastUpdateTime to the sync. A missing or empty server time returns early, before any comparison;
 * otherwise the sync runs when no local time is stored or when the server time sorts after it as a
 * string.
 */
package com.galvonex.im.command.handler;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.util.StringUtils3;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

public class ExtMessageReadHandler extends AbsCmdHandler {

    @Override
    protected void process(JSONObject cmd) {
        String lastUpdateTime = cmd.optString("lastUpdateTime");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }
        final String localUpdateTime = AccountHelper.getExtMessageReadUpdateTime();
        if (StringUtils3.isEmpty(localUpdateTime) || lastUpdateTime.compareTo(localUpdateTime) > 0) {
            CurrentGroupHolder.getInstance().syncExtMessageRead(lastUpdateTime);
        }
    }

    @Override
    public String getCmd() {
        return "extMessageRead";
    }
}
