package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Small helpers for urls and paths that pages and local resources are loaded from.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The MIME type of the file a url or path names, from its extension; query and fragment are
     * ignored. Unknown extensions give "text/html" for pages without an extension and
     * "application/octet-stream" otherwise.
     */
    public static String getMimeType(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "text/html";
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if ("js".equals(ext) || "mjs".equals(ext)) {
            return "application/javascript";
        }
        if ("css".equals(ext)) {
            return "text/css";
        }
        if ("json".equals(ext)) {
            return "application/json";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * The last path segment of a url or path, without query or fragment; "" for none.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * URL-encodes a value as UTF-8; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return Uri.encode(value);
        }
    }
}
