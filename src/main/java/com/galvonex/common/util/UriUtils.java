/*
 * decode is a standalone helper. getFilePath chooses its path by scheme and returns null on any
 * failure, and getPathFromUri passes its arguments straight to it. A content Uri is copied under
 * the provider's display name, so a second pick with the same name overwrites the first copy.
 */
package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns a picked Uri into a file path: a file Uri gives its own path, a content Uri is copied into
 * the given folder first.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** URL-decodes the text; gives it back as it is when it can't be decoded. */
    public static String decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            // '+' becomes a space, so "a%20b+c" gives "a b c". A malformed escape such as "%zz"
            // throws IllegalArgumentException, and the input is returned unchanged.
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String getFilePath(Context context, Uri uri, String copyDir) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, or a content Uri with no folder to copy into, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || TextUtils.isEmpty(copyDir)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // The provider's display name is the preferred file name. A failed query leaves the name
        // null.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            // Fallback names: the final part of the last path segment, or else the current time in
            // milliseconds.
            name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : new File(uri.getLastPathSegment()).getName();
        }
        File dir = new File(copyDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, name);
        // An existing file with the same name is overwritten. Any exception, including a
        // SecurityException from the provider, gives null.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPathFromUri(Context context, Uri uri, String copyDir) {
        return getFilePath(context, uri, copyDir);
    }
}
