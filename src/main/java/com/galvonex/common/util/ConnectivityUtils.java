/*
 * Answers network questions using the shared context from AppContext: whether a network is up,
 * whether it is Wi-Fi, whether Wi-Fi is switched on, and what the device's own address is. The
 * checks return false or "" instead of throwing when the context, a system service or the network
 * is missing.
 */
package com.galvonex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.galvonex.common.AppContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * Gets the default network's info, or null when the context or the connectivity service is
     * missing or no network is active.
     */
    private static NetworkInfo activeNetwork() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiEnabled() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        // The WifiManager is taken from the application context, which is the context Android
        // expects for this service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** The first non-loopback address of this device, IPv4 only when useIPv4, or "" when none. */
    public static String getIpAddress(boolean useIPv4) {
        // Any exception while listing interfaces or their addresses ends the search with "".
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // When useIPv4 is false, only non-IPv4 addresses match, so the first
                    // non-loopback IPv6 address is returned.
                    if (useIPv4 == isIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
