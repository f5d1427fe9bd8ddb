/*
 * Forwards every "fullPush" command to PushRouter as a type and a raw msg string, after logging
 * the whole command. A missing type or msg arrives as an empty string and is still forwarded.
 */
package com.galvonex.im.command.handler;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.dispatch.PushRouter;

import org.json.JSONObject;

public class FullPushHandler extends AbsCmdHandler {

    private static final String TAG = "j";

    @Override
    protected void process(JSONObject cmd) {
        Logger2.debug(TAG, "realHandSingleMessage: " + cmd.toString());
        String type = cmd.optString("type");
        String msg = cmd.optString("msg");
        if (msg != null) {
            PushRouter.handleLiveMsg(type, msg);
        }
    }

    @Override public String getCmd() {
        return "fullPush";
    }

}
