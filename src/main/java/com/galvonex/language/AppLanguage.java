/*
 * Defines the three selectable app languages. Each holds a display-name string resource and
 * mutable language and country codes. The codes default from the system locale when the class
 * loads and can be refreshed with updateValues. A choice is saved as Gson JSON of the constant's
 * name and read back with parse.
 */
package com.galvonex.language;

import com.google.gson.Gson;

import java.util.Locale;

public enum AppLanguage {

    AUTO(com.galvonex.common.emoticon.ResourceIds.StringRes.yzj_language_follow_sys,
            java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getCountry()),
    CHINESE(com.galvonex.common.emoticon.ResourceIds.StringRes.yzj_language_simple_chinese,
            "zh", java.util.Locale.getDefault().getCountry()),
    ENGLISH(com.galvonex.common.emoticon.ResourceIds.StringRes.yzj_language_english,
            "en", java.util.Locale.getDefault().getCountry());
    int textResId;
    public String language;
    public String country;
    AppLanguage(int textResId, String languageCode, String countryCode) {
        this.textResId = textResId;
        this.language = languageCode;
        this.country = countryCode;
    }

    /**
     * Refreshes every constant's country from the given locale. Only AUTO also takes the locale's
     * language; CHINESE and ENGLISH keep their fixed codes.
     */
    public static void updateValues(java.util.Locale locale) {
        AUTO.language = locale.getLanguage();
        AUTO.country = locale.getCountry();
        CHINESE.language = "zh";
        CHINESE.country = locale.getCountry();
        ENGLISH.language = "en";
        ENGLISH.country = locale.getCountry();
    }

    public java.util.Locale toLocale() {
        return new java.util.Locale(this.language, this.country);
    }

    /**
     * Null or empty input means nothing was saved, and yields CHINESE. Any JSON that does not
     * resolve to one of the constants falls through to AUTO.
     */
    public static AppLanguage parse(String appLocalJson) {
        if (appLocalJson == null || appLocalJson.isEmpty()) {
            return CHINESE;
        }
        AppLanguage language = new Gson().fromJson(appLocalJson, AppLanguage.class);
        for (AppLanguage lang : values()) {
            if (lang == language) {
                return lang;
            }
        }
        return AUTO;
    }

    public static String toAppLocal(AppLanguage language) {
        return new Gson().toJson(language);
    }
}
