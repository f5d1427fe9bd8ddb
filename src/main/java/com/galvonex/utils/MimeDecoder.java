/*
 * decodeText scans the text for encoded words with one regular expression and copies the plain
 * text between them. Each word is replaced by its payload, decoded as Base64 or as Q and then read
 * in the charset the word names.
 */
package com.galvonex.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes MIME encoded words (RFC 2047) such as "=?UTF-8?B?5paH5Lu2LnBkZg==?=" in header text;
 * text outside encoded words is kept as it is.
 */
public final class MimeDecoder {

    /**
     * The groups are the charset, the B or Q letter and the payload. A payload that holds "?" does
     * not match, so it stays as plain text.
     */
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");

    private MimeDecoder() {
    }

    /**
     * Throws UnsupportedEncodingException when an encoded word names a charset this system lacks.
     */
    public static String decodeText(String text) throws UnsupportedEncodingException {
        Matcher m = ENCODED_WORD.matcher(text);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (m.find()) {
            // Text before the first encoded word is kept even when it is only whitespace.
            String between = text.substring(last, m.start());
            // Whitespace between two adjacent encoded words is dropped.
            if (last == 0 || !between.trim().isEmpty()) {
                out.append(between);
            }
            Charset charset;
            try {
                charset = Charset.forName(m.group(1));
            } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
                // An unknown charset name ends the whole call, and no partial result is returned.
                throw new UnsupportedEncodingException(m.group(1));
            }
            byte[] bytes = "B".equalsIgnoreCase(m.group(2))
                    ? Base64.decode(m.group(3), Base64.DEFAULT) : decodeQ(m.group(3));
            out.append(new String(bytes, charset));
            last = m.end();
        }
        out.append(text.substring(last));
        return out.toString();
    }

    /**
     * "_" becomes a space and "=" followed by two hex digits becomes one byte, so "a=3Db_c" gives
     * "a=b c". An "=" without two characters after it is written as is, and digits that are not
     * hex raise NumberFormatException.
     */
    private static byte[] decodeQ(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_') {
                bytes.write(' ');
            } else if (c == '=' && i + 2 < s.length()) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        return bytes.toByteArray();
    }
}
