/*
 * Applies a messageRead command's lastUpdateTime to the current group holder when it is newer than
 * the stored read time.
 */
package com.galvonex.im.command.handler;

import android.text.TextUtils;

import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

public class MessageReadCmdHandler extends AbsCmdHandler {
    @Override
    protected void process(JSONObject json) {
        String time = json.optString("lastUpdateTime");
        if (!TextUtils.isEmpty(time)) {
            String textTime = EmpSettings.getInstance().getMessageReadTime();
            // Times are compared as strings, so newer means lexicographically greater; an empty
            // stored time always accepts the incoming one.
            if (StringUtils3.isEmpty(textTime) || time.compareTo(textTime) > 0) {
                CurrentGroupHolder.getInstance().setMessageReadTime(time);
            }
        }
    }

    @Override
    public String getCmd() {
        return "messageRead";
    }
}
