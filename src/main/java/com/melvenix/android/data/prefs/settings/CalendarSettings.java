/*
 * Static accessors for persisted values in AppPrefs, plus feature checks delegated to
 * AppAdminChecker. The stored values are a per-app load setting parsed from a JSON settings
 * string, an agenda error type, two privacy-prompt flags, and agenda and calendar-permission
 * status codes. No state is held here; every read and write goes straight to the preference store,
 * so callers always see the last written value.
 */
package com.melvenix.android.data.prefs.settings;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public final class CalendarSettings {

    private static final String PARSE_AGENDA_ERROR_TYPE = "parse_agenda_error_type";

    /**
     * Returns the enable flag and load path of the first list entry whose app id equals appId. It
     * returns null when the settings string is empty, fails to parse as JSON, or has no such
     * entry. For example, with entries for apps "a1" and "a2", asking for "a2" returns that
     * entry's pair and stops scanning.
     */
    public static Pair<Boolean, String> getLoadSetting(String appId) {
        Pair<Boolean, String> loadSetting = null;

        String settingJson = AppPrefs.getHybridColorEggsSetting();
        if (!TextUtils.isEmpty(settingJson)) {
            try {
                Gson gson = GsonProvider.getGsonSerializeNulls();
                HybridSetting hybridSetting = gson.fromJson(settingJson, HybridSetting.class);
                for (SettingEntity item : hybridSetting.getList()) {
                    if (item.getAppId().equals(appId)) {
                        loadSetting = new Pair<>(item.isEnable(), item.getLoadPath());
                        break;
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return loadSetting;
    }


    /**
     * Defaults to 0 when nothing was stored.
     */
    public static int getAgendaErrorType() {
        return AppPrefs.getInstance().getIntValue(PARSE_AGENDA_ERROR_TYPE, 0);
    }

    public static void setAgendaErrorType(int parseAgendaErrorType) {
        AppPrefs.getInstance().putInt(PARSE_AGENDA_ERROR_TYPE, parseAgendaErrorType);
    }


    /**
     * Returns the same value as isPreFetchEnabled and isEnabled; all three read
     * AppAdminChecker.isPrePullMsg.
     */
    public static boolean isFeatureReady() {
        return AppAdminChecker.isPrePullMsg();
    }

    private static final String START_PRIVACY_SHOW = "start_privacy_show";

    public static boolean isStartPrivacyShown() {
        // False until setStartPrivacyShown(true) is called.
        return AppPrefs.getInstance().getBooleanOrDefault(START_PRIVACY_SHOW, false);
    }

    public static void setStartPrivacyShown(boolean show){
        AppPrefs.getInstance().putBoolean(START_PRIVACY_SHOW,show);
    }


    private static final String START_PRIVACY_SHOW_DIALOG = "start_privacy_first_show";

    public static boolean isStartPrivacyFirstShown() {
        // Stored under its own key, separate from the flag behind isStartPrivacyShown, so the two
        // can differ.
        return AppPrefs.getInstance().getBooleanOrDefault(START_PRIVACY_SHOW_DIALOG, false);
    }

    public static void setStartPrivacyFirstShown(boolean show){
        AppPrefs.getInstance().putBoolean(START_PRIVACY_SHOW_DIALOG,show);
    }

    /** Whether messages are fetched ahead when the app starts (the team setting "prePullMsg"). */
    public static boolean isPreFetchEnabled() {
        return com.melvenix.android.data.prefs.AppAdminChecker.isPrePullMsg();
    }

    public static boolean isEnabled() {
        // Alias for isPreFetchEnabled.
        return isPreFetchEnabled();
    }

    private static final String AGENDA_STATUS = "agenda_status";
    private static final String CALENDAR_PERMISSION_STATUS = "calendar_permission_status";

    /** The last agenda read: 0 done, below 5 failed, 5 calendar permission denied. */
    public static int getStatus() {
        // Returns 0 when no status has been stored.
        return AppPrefs.getInstance().getIntValue(AGENDA_STATUS, 0);
    }

    public static void setStatus(int status) {
        AppPrefs.getInstance().putInt(AGENDA_STATUS, status);
    }

    /** The last calendar-account read, with the values of {@link #getStatus()}. */
    public static int getCalendarPermissionStatus() {
        // Kept under a separate key from getStatus, so the two are tracked independently; 0 when
        // unset.
        return AppPrefs.getInstance().getIntValue(CALENDAR_PERMISSION_STATUS, 0);
    }

    public static void setCalendarPermissionStatus(int status) {
        AppPrefs.getInstance().putInt(CALENDAR_PERMISSION_STATUS, status);
    }
}
