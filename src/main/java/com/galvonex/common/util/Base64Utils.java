package com.galvonex.common.util;

import android.util.Base64;

/**
 * Standard Base64 (with padding, without line breaks) between bytes and text.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode2String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
