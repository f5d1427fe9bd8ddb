/*
 * Classifies the current connection as wifi, 4g, 3g or 2g using NetworkInfoUtil, checking in that
 * order so the first match wins, and falls back to none.
 */
package com.galvonex.network;

import android.content.Context;

public class NetworkTypeHelper {
    public static int cachedNetworkType;
    public static long lastUpdateTime;

    public static String getNetworkType(Context mContext) {
        String net = "none";
        if (NetworkInfoUtil.isWifi(mContext)) {
            net = "wifi";
        } else if (NetworkInfoUtil.is4G(mContext)) {
            net = "4g";
        } else if (NetworkInfoUtil.is3G(mContext)) {
            net = "3g";
        } else if (NetworkInfoUtil.is2G(mContext)) {
            net = "2g";
        }
        return net;
    }

}
