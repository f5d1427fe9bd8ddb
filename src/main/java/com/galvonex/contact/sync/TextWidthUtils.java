/*
 * Computes a display width for a string by weighting each character by its code range.
 */
package com.galvonex.contact.sync;

import android.text.TextUtils;

/**
 * 返回一个字符串的长度，中文等全角字符+2，Latin-1范围内的字符+1
 *
 */
public class TextWidthUtils {

    public static int getStringWidth(String str) {
        // Null or empty input gives 0.
        if (TextUtils.isEmpty(str))
            return 0;
        int length = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // U+0391 to U+FFE5 counts 2 and U+0000 to U+00FF counts 1, so "ab中" gives 4.
            // Characters outside both ranges, from U+0100 to U+0390 and above U+FFE5, add nothing.
            if (c >= '\u0391' && c <= '\uFFE5')
                length += 2;
            else if (c >= 0x0000 && c <= 0x00FF)
                length += 1;
        }
        return length;
    }
}
