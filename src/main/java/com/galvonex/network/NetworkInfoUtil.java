/*
 * Answers simple questions about the current connection: whether it is Wi-Fi, which mobile
 * generation it belongs to, and the SIM operator's name. Every network check goes through
 * activeNetwork, which returns null unless a network is connected, so every is-method is false
 * when offline. The mobile checks share mobileSubtype, which gives -1 for anything that is not
 * mobile, a value no case matches.
 */
package com.galvonex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the active network, read from ConnectivityManager, and the SIM operator's name.
 */
public final class NetworkInfoUtil {

    private NetworkInfoUtil() {
    }

    /**
     * Returns null when the ConnectivityManager service is missing, when there is no active
     * network, or when the network exists but is not connected yet. Callers treat null as no
     * network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static int mobileSubtype(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : -1;
    }

    /**
     * Only LTE counts as 4G. Any other subtype, NR among them, is false here and also in is3G and
     * is2G unless listed there.
     */
    public static boolean is4G(Context context) {
        return mobileSubtype(context) == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static boolean is3G(Context context) {
        switch (mobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            default:
                return false;
        }
    }

    public static boolean is2G(Context context) {
        switch (mobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns an empty string when the telephony service is absent; otherwise the SIM operator
     * name as the system reports it.
     */
    public static String getISPName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }
}
