/*
 * Form-encodes strings as UTF-8 with URLEncoder. At class load it also builds a static 256-bit set
 * that marks letters, digits, space and - _ . * + % by their character codes.
 */
package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;

public class UrlEncoder {

    static BitSet safeChars = new BitSet(256);

    static {
        final char minus = '-';

        final char underline = '_';

        final char period = '.';

        final char asterisk = '*';

        final char plus = '+';

        final char space = ' ';

        final char percent = '%';

        for (int idx = 'a'; idx <= 'z'; ++idx) {
            safeChars.set(idx);
        }

        for (int idx = 'A'; idx <= 'Z'; ++idx) {
            safeChars.set(idx);
        }

        for (int idx = '0'; idx <= '9'; ++idx) {
            safeChars.set(idx);
        }

        safeChars.set(space);

        safeChars.set(minus);

        safeChars.set(underline);

        safeChars.set(period);

        safeChars.set(asterisk);

        safeChars.set(plus);

        safeChars.set(percent);

    }

    public static final String encodeURL(String src) {

        try {

            // Form encoding turns a space into '+' and other unsafe bytes into %XX, so "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(src,"utf-8");

        } catch (UnsupportedEncodingException uee) {

            // Every Java platform supports UTF-8, so the checked exception is rethrown unchecked
            // rather than declared.
            throw new RuntimeException(uee);

        }
    }

}
