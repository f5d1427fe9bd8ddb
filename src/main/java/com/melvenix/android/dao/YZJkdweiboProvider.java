/*
 * Adds two person tables to the base provider, registering each under a match code and mapping
 * that code to a MIME type and a store name. The codes 16 and 17 registered in the static block
 * must match the cases in getType and getStoreName. Any other URI makes either method throw
 * IllegalArgumentException.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.net.Uri;

public class YZJkdweiboProvider extends YZJMelvenixBaseProvider {

    public static final Uri PERSON_URI = Uri.parse("content://com.alnedex.im.yzj.db/xt_person");

    public static final Uri SECRET_PERSON_URI = Uri.parse("content://com.alnedex.im.yzj.db/xt_secret_person");

    static {
        registerTable("xt_person", 16);
        registerTable("xt_secret_person", 17);
    }

    @Override
    public String getType(Uri uri) {
        // Both tables report the directory (multi-row) cursor type.
        switch (uriMatcher.match(uri)) {
            case 16:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.melvenix.xt_person";
            case 17:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.melvenix.xt_secret_person";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    protected String getStoreName(Uri uri) {
        String storeName = null;
        // The store name chosen here selects which cache store the base provider uses for this
        // URI.
        switch (uriMatcher.match(uri)) {
            case 16:
                storeName = "PersonCacheItem";
                break;
            case 17:
                storeName = "SecretPersonCacheItem";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return storeName;
    }

}
