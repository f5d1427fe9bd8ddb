package com.garberex.appcompat.util;

import java.lang.reflect.Method;

/**
 * The major version of the maker's OS skin, read from the system property that its builds set;
 * 0 on any other Android build.
 */
public class OsVersionUtils {

    private static final String VERSION_PROPERTY = "ro.build.version.oplusrom";

    private OsVersionUtils() {
    }

    public static int getOsVersion() {
        String value;
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, VERSION_PROPERTY, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
        int i = 0;
        while (i < value.length() && !Character.isDigit(value.charAt(i))) {
            i++;
        }
        int start = i;
        while (i < value.length() && Character.isDigit(value.charAt(i))) {
            i++;
        }
        return start == i ? 0 : Integer.parseInt(value.substring(start, i));
    }
}
