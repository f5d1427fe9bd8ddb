/*
 * Keeps the app's chosen language in AppPrefs and applies it. applyLanguage saves the choice,
 * switches the shared Resources configuration to the matching Locale, reloads time formatting and
 * passes the stored language tag to NetManager. Readers such as getLocale, getEffectiveLanguage
 * and getLanguageTag re-read the stored value on every call, so no state is held in this class.
 * init re-applies whatever was stored.
 */
package com.galvonex.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.TimeFormatUtils;

import java.util.Locale;

public final class LanguageManager {
    public static void init() {
        applyLanguage(loadSavedLanguage());
    }

    public static java.util.Locale getLocale() {
        AppLanguage language = loadSavedLanguage();
        // Falls back to English only when the saved choice is AUTO and AUTO's own language code is
        // neither zh nor en.
        if (language == AppLanguage.AUTO &&
                !"zh".equals(language.language) && !"en".equals(language.language)) {
            language = AppLanguage.ENGLISH;
        }
        return language.toLocale();
    }

    /**
     * Returns true once the configuration is updated. On any exception it writes back the
     * previously stored language, but only if the new one had been saved. A null argument applies
     * AUTO's locale without saving anything.
     */
    public static boolean applyLanguage(AppLanguage language) {
        AppLanguage oldLanguage = null;
        try {
            java.util.Locale locale = language == null ?
                AppLanguage.AUTO.toLocale() : language.toLocale();
            // oldLanguage doubles as the success flag: null means nothing was written.
            oldLanguage = saveLanguage(language);
            if (oldLanguage == null) {
                Log.w("AppLanguageManager", "保存Language失败！language = " + language);
            }
			// Plain en or zh choices use the language-only Locale, so a stored country such as US
			// is dropped from the resource configuration.
			if (language != null && "en".equals(language.language)) {
                locale = java.util.Locale.ENGLISH;
            } else if (language != null && "zh".equals(language.language)) {
                locale = java.util.Locale.CHINESE;
            }
			Resources resources = ResourceUtils.getContext().getResources();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            TimeFormatUtils.reload();
            syncLanguageToServer();
            return true;
        } catch (Exception e) {
            Log.w("AppLanguageManager", "切换语言失败！", e);
            if (oldLanguage != null) {
                try {
                    saveLanguage(oldLanguage);
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    public static boolean isChinese() {
        // Compares the first two characters of the tag, so the default zh-CN counts as Chinese.
        return getLanguageTag().substring(0, 2).equals("zh");
    }

    public static boolean isEnglish() {
        return getLanguageTag().substring(0, 2).equals("en");
    }

    private static void syncLanguageToServer() {
        NetManager.getInstance().setSession(getLanguageTag());
    }

    public static AppLanguage getEffectiveLanguage() {
        AppLanguage language = loadSavedLanguage();
        if (language == AppLanguage.AUTO &&
                !"zh".equals(language.language) && !"en".equals(language.language)) {
            language = AppLanguage.ENGLISH;
        }
        return language;
    }

    public static AppLanguage getSavedLanguage() {
        return loadSavedLanguage();
    }

    private static AppLanguage loadSavedLanguage() {
        try {
            // Any failure reading or parsing the stored value falls back to AUTO.
            return AppLanguage.parse(AppPrefs.getAppLocal());
        } catch (Exception ignored) {
            return AppLanguage.AUTO;
        }
    }

    public static String getLanguageTag() {
        // Unlike loadSavedLanguage, a parse exception here is not caught.
        AppLanguage language = AppLanguage.parse(AppPrefs.getAppLocal());
        String tag = TextUtils.isEmpty(language.language) ? "" : "" + language.language;
        tag += TextUtils.isEmpty(language.country) ? "" : "-" + language.country;
        // Language en with country US gives en-US, en alone gives en, and empty fields give zh-CN.
        return TextUtils.isEmpty(tag) ? "zh-CN" : tag;
    }

    private static AppLanguage saveLanguage(AppLanguage language) {
        if (language == null) {
            return null;
        }
        AppLanguage oldLanguage = loadSavedLanguage();
        String localJson = AppLanguage.toAppLocal(language);
        // An empty serialized form skips the write yet still returns the old language as success,
        // while a failed write returns null.
        return localJson.isEmpty() ? oldLanguage :
                (AppPrefs.setAppLocal(localJson) ? oldLanguage : null);
    }
}
