/*
 * Renders a Bundle as one string in braces, writing each entry as key=value followed by "; ". A
 * nested Bundle is written recursively as its own braced block, without its key, and an empty
 * bundle gives "{}".
 */
package com.galvonex.imsdk.mars.config;

import android.os.Bundle;

import java.util.Set;

public class BundleFormatter {

    public static String dumpBundle(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                builder.append(dumpBundle((Bundle) value));
            } else {
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("; ");
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
