package com.galvonex.navigatorlib.util;

import java.lang.reflect.Method;

/**
 * Reads the device's system properties (android.os.SystemProperties, which the SDK hides), such
 * as the ROM name and version that the permission guide matches on.
 */
public class SystemPropertyUtils {

    /** The property's value, or {@code def} when it is unset or can't be read. */
    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
