/*
 * Holds one process-wide BaiduClient behind static methods. start builds and initializes the
 * client only on its first call, so the first callback keeps receiving every result. started keeps
 * the client from being started twice. startLocation needs an earlier start, since it uses client
 * directly.
 */
package com.galvonex.location.amap2;

import android.content.Context;

import com.galvonex.log.Logger2;

final class LocationFacade {

    private static BaiduClient client;
    private static boolean started;

    public static void start(Context context, LocationCallback callback) {
        if (client == null) {
            client = new BaiduClient();
            client.init(context, callback, false);
        }
        startLocation();
    }

    public static void startLocation() {
        if(!started) {
            started = true;
            client.startLocation();
            Logger2.debug("im-location-百度","启动定位");
        } else {
            Logger2.debug("im-location-百度","已启动定位");
        }
    }

    public static void stopLocation() {
        if (client != null) {
            client.stopLocation();
            Logger2.debug("im-location-百度","停止定位");

        }
        // Cleared even when no client exists, so a later start always reaches the client.
        started = false;
    }

}
