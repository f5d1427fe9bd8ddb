package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.imsdk.push.PushManager2;

/**
 * Woken by the check-command alarm that PushManager2.scheduleCheckCmd sets: hands the cached
 * commands to the push client again, which schedules the next check.
 */
public class CheckCmdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.melvenix.android.push.action.checkcmd".equals(intent.getAction())) {
            PushManager2.replayCache();
        }
    }
}
