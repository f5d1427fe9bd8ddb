package com.galvonex.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Reads text again in another character set: the text's bytes in one set are decoded as the
 * other, which mends text that a scanner decoded with the wrong set.
 */
public class CharsetConverter {

    public String convert(String text, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(fromCharset), toCharset);
    }
}
