/*
 * Receives a single custom broadcast action and stops mirroring on any delivery, ignoring the
 * intent's contents. getFilter and getAction share that action, so the notification's disconnect
 * intent and the runtime registration match.
 */
package com.galvonex.cast.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvonex.hpplay.MirrorManager;

public class CastScreenReceiver extends BroadcastReceiver {
    public static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getAction());
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 主要是来自通知栏的消息。
        MirrorManager.getInstance().stopMirror();
    }

    public static String getAction() {
        return "com.galvonex.PROJECTION_BROADCAST";
    }
}
