package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;

/**
 * Which pages JsInjector leaves alone: a page with no address gets no hook script, and a page
 * outside the app's own server gets the language but not the user's code and name.
 */
class UrlMatcher {

    static boolean matchesHookUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url);
    }

    static boolean matchesLangOnlyUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null || !host.equalsIgnoreCase(Uri.parse(AppConfig.host).getHost());
    }
}
