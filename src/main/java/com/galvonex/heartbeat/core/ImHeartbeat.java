package com.galvonex.heartbeat.core;

import android.text.TextUtils;

import com.galvonex.imsdk.push.PushClient;
import com.galvonex.imsdk.push.PushManager2;

/**
 * The IM heartbeat of the foreground app, ticked every 5 s while signed in: at most once per ping
 * interval it checks the push link of a signed-in push user, which pings a live link and
 * reconnects a dropped one.
 */
public class ImHeartbeat {

    private static final long CHECK_INTERVAL = 45 * 1000;

    private static long lastCheck;

    public static synchronized void tick() {
        // Like PushManager2.onUserLogin, a link without an open token is left alone.
        if (TextUtils.isEmpty(PushClient.getInstance().getOpenToken())) {
            return;
        }
        long now = System.currentTimeMillis();
        // A clock set back counts as a due check.
        if (now >= lastCheck && now - lastCheck < CHECK_INTERVAL) {
            return;
        }
        lastCheck = now;
        PushManager2.checkConnection();
    }
}
