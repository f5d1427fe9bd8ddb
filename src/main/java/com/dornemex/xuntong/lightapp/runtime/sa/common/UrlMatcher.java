package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.text.TextUtils;

/**
 * Which pages JsInjector leaves alone. Its callers pass the page's app id: a page that is no app
 * of the company (no id) gets neither the hook script nor the user's code and name, only the
 * language.
 */
class UrlMatcher {

    static boolean matchesHookUrl(String appId) {
        return TextUtils.isEmpty(appId);
    }

    static boolean matchesLangOnlyUrl(String appId) {
        return TextUtils.isEmpty(appId);
    }
}
