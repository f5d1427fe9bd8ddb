/*
 * Sorts the caller's list in place, joins the strings with no separator and passes the result to
 * Md5Utils.encryptMD5ToString, so lists holding the same strings in any order give the same key.
 */
package com.galvonex.router.actions;

import com.galvonex.utils.Md5Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UrlKeyHasher {
    public static String md5OfSortedStrings(List<String> keys) {
        Collections.sort(keys, new Comparator<String>() {

            @Override
            public int compare(String s1, String s2) {
                // Null elements sort before non-null strings.
                if (s1 == null) {
                    return -1;
                }
                if (s2 == null) {
                    return 1;
                }
                // Case-insensitive order, with "B" and "b" then ordered case-sensitively.
                int cmp = s1.compareToIgnoreCase(s2);
                return cmp != 0 ? cmp : s1.compareTo(s2);
            }

        });

        // Presizes the buffer at 28 characters per key; this affects only capacity.
        StringBuilder keysSb = new StringBuilder(keys.size() * 28);
        for (String str : keys) {
            keysSb.append(str);
        }

        return Md5Utils.encryptMD5ToString(keysSb.toString());
    }
}
