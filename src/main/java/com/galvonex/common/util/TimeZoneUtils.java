package com.galvonex.common.util;

/**
 * The device's time zone as shown next to times, e.g. "GMT+08:00".
 */
public final class TimeZoneUtils {

    private TimeZoneUtils() {
    }

    public static String getTimeZoneOffset() {
        return DateUtils.getTimeZoneOffset();
    }
}
