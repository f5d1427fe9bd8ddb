/*
 * Holds the push link state in static fields shared across the process. These are one of three
 * connection states, a flag that blocks connecting, and a retry counter that sets the reconnect
 * delay.
 */
package com.galvonex.imsdk.push;

public class ConnectionState {

    private static final int CONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int DISCONNECTED = 2;

    /**
     * Starts disconnected. Callers test it through the is-methods, because the constants are
     * private.
     */
    private static int state = DISCONNECTED;

    public static int getState() {
        return state;
    }

    public static void setDisconnected() {
        state = DISCONNECTED;
    }

    public static void setConnected() {
        state = CONNECTED;
    }

    public static void setConnecting() {
        state = CONNECTING;
    }

    public static boolean isConnected() {
        return getState() == CONNECTED;
    }

    /**
     * 正在连接中
     */
    public static boolean isConnecting() {
        return getState() == CONNECTING;
    }

    /**
     * Independent of state. When true, connect and retries do nothing, and trySendMsg logs the
     * user out.
     */
    private static boolean connectUnable = false;

    public static void setConnectUnable(boolean connectUnable) {
        ConnectionState.connectUnable = connectUnable;
    }

    public static boolean isConnectUnable() {
        return connectUnable;
    }

    /**
     * True while connected or connecting, the two states in which a new connect is not started.
     */
    public static boolean isActive() {
        return isConnected() || isConnecting();
    }

    /**
     * Counts reconnect attempts since the last successful connect; getRetryDelay turns it into
     * seconds.
     */
    private static int retryCount = 0;

    public static void incrementRetryCount() {
        retryCount++;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

}
