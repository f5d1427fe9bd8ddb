/*
 * isEmpty is true for null or zero length; isBlank also for whitespace-only text, such as " ".
 */
package com.galvonex.networksdk.util;

public final class ErrorUtils {

    private ErrorUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
