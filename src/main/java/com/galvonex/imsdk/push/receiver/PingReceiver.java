/*
 * Turns broadcasts into heartbeat actions. The scheduled ping action and system time, date or time
 * zone changes each log their name and call PushManager2.ping. The pong action reports a heartbeat
 * timeout and then asks PushManager2 to check the connection. Intents with no action, or with any
 * other action, are ignored.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.imsdk.push.PushManager2;

public class PingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Guards the action equals calls below against an intent that has no action.
        if(intent == null || intent.getAction() == null) return;
        if(intent.getAction().equals("com.melvenix.android.push.action.ping")) {
            //定时发送心跳包
            PushManager2.log("PingReceiver", "ACTION_PING_DELAY");
            PushManager2.ping();
        } else if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            PushManager2.log("PingReceiver", "ACTION_TIME_CHANGED");
            PushManager2.ping();
        } else if(intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            PushManager2.log("PingReceiver", "ACTION_DATE_CHANGED");
            PushManager2.ping();
        } else if(intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            PushManager2.log("PingReceiver", "ACTION_TIMEZONE_CHANGED");
            PushManager2.ping();
        } else if(intent.getAction().equals("com.melvenix.android.push.action.pong")) {
            PushManager2.log("PingReceiver", "ACTION_PONG_DELAY");
            // 心跳超时
            PushManager2.onPongTimeout();

            PushManager2.checkConnection();
        }
    }
}
