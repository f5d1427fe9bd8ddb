package com.galvonex.cast.home;

/**
 * What the device search screen shows: the list, a missing Wi-Fi network, or no device found.
 */
public enum StateInfo {
    NORMAL,
    NO_WIFI,
    EMPTY
}
