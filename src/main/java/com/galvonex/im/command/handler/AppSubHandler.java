/*
 * Passes the lastUpdateTime of an "appSub" command straight to AppOpenHelper without comparing it
 * to any local time; a missing field is passed on as an empty string.
 */
package com.galvonex.im.command.handler;

import com.melvenix.android.util.AppOpenHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

public class AppSubHandler extends AbsCmdHandler {

    @Override
    protected void process(JSONObject cmd) {
        final String lastUpdateTime = cmd.optString("lastUpdateTime");
        AppOpenHelper.updateAppSubTime(lastUpdateTime);
    }

    @Override
    public String getCmd() {
        return "appSub";
    }
}
