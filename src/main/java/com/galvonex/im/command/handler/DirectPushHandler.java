/*
 * Routes "directPush" commands by their type: a LiveMsg body is forwarded to PushRouter as a JSON
 * string, and a msgChg body is wrapped in MsgExtData and handed to the quick-expression change
 * flow only when its dataKey is quickExpr, replyCount or pin. Other types, and commands without a
 * msg object, are dropped without any action.
 */
package com.galvonex.im.command.handler;

import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.meeting.dispatch.PushRouter;

import org.json.JSONObject;

public class DirectPushHandler extends AbsCmdHandler {
    @Override
    protected void process(JSONObject cmd) {
        String type = cmd.optString("type");
        // 处理LiveMsg
        if ("LiveMsg".equals(type)) {
            JSONObject msg = cmd.optJSONObject("msg");
            if (msg != null) {
                PushRouter.handleLiveMsg(type, msg.toString());
            }
        } else if ("msgChg".equals(type)) {
            final JSONObject msg = cmd.optJSONObject("msg");
            if (msg != null) {
                String dataKey = msg.optString("dataKey");
                if ("quickExpr".equals(dataKey) || "replyCount".equals(dataKey) || "pin".equals(dataKey)) {
                    MsgExtData msgExtData = new MsgExtData(msg);
                    MessageChangeDataHelper.handleOneQuickExprActionDataFlow(msgExtData, "direct push arrive");
                }
            }
        }

    }

    @Override
    public String getCmd() {
        return "directPush";
    }
}
