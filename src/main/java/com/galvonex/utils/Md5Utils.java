/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 uppercase hex characters;
 * encryptMD5ToString is an alias.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

public class Md5Utils {
    public static final String md5Hex(String _in) {
        if (_in == null) {
            return "";
        }
        char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                              '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // Uses the platform default charset, so non-ASCII input depends on that charset.
            byte[] bytes = _in.getBytes();
            MessageDigest mDigest = java.security.MessageDigest
                    .getInstance("MD5");

            mDigest.update(bytes);
            byte md[] = mDigest.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, and the mask drops the sign-extension bits: byte 0xA5
                // gives 'A' and then '5'.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0x0f];
                str[k++] = HEX_DIGITS[byte0 & 0x0f];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable; null input returns "" instead.
        return null;
    }

    public static String encryptMD5ToString(String in) {
        return md5Hex(in);
    }
}
