package com.galvonex.language;

/**
 * The app's language as the modules are told of it: a tag such as "zh-CN" or "en".
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    public static String getLanguage() {
        return LanguageManager.getLanguageTag();
    }
}
