package com.galvonex.common.util;

public final class StringUtils2 {

    /**
     * True for null or zero length. Whitespace-only text is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
