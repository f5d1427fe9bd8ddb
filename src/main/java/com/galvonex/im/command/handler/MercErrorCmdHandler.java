/*
 * Reacts to merc_error commands whose code is 1 by calling disconnect and then login on the IM
 * client, both debounced and rate-limited. Each such command cancels any pending message and posts
 * a new one a second later on a main-looper handler, so a burst of commands collapses into one
 * attempt. When that message runs, the handler reconnects only if more than ten seconds have
 * passed since the last reconnect it made.
 */
package com.galvonex.im.command.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.log.Logger2;

import org.json.JSONObject;

/**
 * merc_error
 */

public class MercErrorCmdHandler extends AbsCmdHandler {
    /**
     * Zero until the first reconnect, so the first message that fires always reconnects; example:
     * a reconnect at t=0 makes a firing at t=8s do nothing and one at t=11s reconnect.
     */
    private long lastRestartTime;//上一次执行断开重连的时间
    private Handler uiHandler;

    @Override
    protected void process(JSONObject json) {
        int code = json.optInt("code");
        if (code == 1) {
            if (uiHandler == null) {
                Logger2.writeToChannel("yzj-im",
                        "MercErrorCmdHandler realHandSingleMessage, uiHandler null, create");
                // Created on first use and then kept, so later commands cancel and re-post on the
                // same queue.
                uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Logger2.writeToChannel("yzj-im",
                                "MercErrorCmdHandler handleMessage, enter");
                        if (System.currentTimeMillis() - lastRestartTime > 10 * 1000) {
                            Logger2.writeToChannel("yzj-im",
                                    "MercErrorCmdHandler handleMessage, 间隔大于10秒，执行close reopen");
                            IMClient.getInstance().disconnect();
                            IMClient.getInstance().login();
                            lastRestartTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                });
            }
            uiHandler.removeMessages(0);
            //延迟1秒执行，合并短时间内连续收到的 merc_error 指令
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public String getCmd() {
        return "merc_error";
    }
}
