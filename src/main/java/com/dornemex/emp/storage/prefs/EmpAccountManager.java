/*
 * Keeps account-level values in one private SharedPreferences file, "EMP_SHELL_SP_KEY", behind a
 * singleton created on first use. The many alias methods forward to the "2"- and "3"-suffixed
 * accessors, which reach the file through getPrefs and getEditor; every write commits
 * synchronously and returns or ignores commit's result. The latest customer number is cached in
 * memory and refilled from "latestCust3gNo" when empty. Version codes are stored under keys that
 * end in a flavor name, with "release" used when the flavor is empty.
 */
package com.dornemex.emp.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.AppContext;

public class EmpAccountManager {
    /**
     * Set by the first getInstance call; it is public and not final, so callers can read or
     * replace it directly.
     */
    public static EmpAccountManager instance = null;
    /**
     * In-memory copy of "latestCust3gNo"; while it is null or empty, getLatestCustNo rereads the
     * file on each call.
     */
    private String latestCustNo;
    private Context context;

    public static EmpAccountManager getInstance() {
        if (instance == null) {
            instance = new EmpAccountManager();
        }

        return instance;
    }

    private EmpAccountManager() {
        // Every later preference access goes through this application context, so AppContext must
        // be ready when the singleton is first built.
        this.context = AppContext.getInstance().getApplicationContext();
    }

    public void clear() {
        SharedPreferences.Editor editor = getEditor();
        // Wipes every key in this file, but latestCustNo keeps its cached value, so
        // getLatestCustNo still returns the old number until setLatestCustNo runs.
        editor.clear().commit();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(key).commit();
    }

    public boolean getBoolean2(String key) {
        return getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public int getInt2(String key) {
        // Missing keys read as 0; getLong2 likewise returns 0.
        return getPrefs().getInt(key, 0);
    }

    public long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }

    public String getString2(String key) {

        // A missing key yields "" instead of null.
        return getPrefs().getString(key, "");
    }

    public boolean putInt2(String key, int value) {
        // commit writes on the caller's thread and returns false if the write did not reach
        // storage.
        return getEditor().putInt(key, value).commit();
    }

    public boolean putBoolean2(String key, boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    public boolean putString3(String key, String value) {
        return getEditor().putString(key, value).commit();
    }

    public boolean putLong2(String key, long value) {
        return getEditor().putLong(key, value).commit();
    }

    public static EmpAccountManager instance() {
        return getInstance();
    }

    public int getInt(String key) {
        return getInt2(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean2(key);
    }

    public String getString(String key) {
        return getString2(key);
    }

    public String readString(String key) {
        return getString2(key);
    }

    public boolean putString(String key, String value) {
        return putString3(key, value);
    }

    public boolean putStringValue(String key, String value) {
        return putString3(key, value);
    }

    public boolean putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public boolean setBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public boolean putInt(String key, int value) {
        return putInt2(key, value);
    }

    public String getLatestCustNo() {
        // Only a non-empty cache short-circuits; an empty one triggers loadLatestCustNo again.
        if (!StringUtils2.isEmpty(latestCustNo)) {
            return latestCustNo;
        }

        loadLatestCustNo();
        return latestCustNo;
    }

    public void setLatestCustNo(String no) {
        // The cache changes only after a successful commit, so a failed write leaves the previous
        // number both in memory and in the file.
        if (getEditor().putString("latestCust3gNo", no).commit()) {
            latestCustNo = no;
        }
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        // EmpSettings builds its own file name from this one plus a user id, so values kept here
        // are not scoped to a user.
        return context.getSharedPreferences("EMP_SHELL_SP_KEY", Context.MODE_PRIVATE);
    }

    public String getOpenToken() {
        return getString2("openToken");
    }

    public void setOpenToken(String token) {
        putString3("openToken", token);
    }

    public void loadLatestCustNo() {
        latestCustNo = getPrefs().getString("latestCust3gNo", "");
    }

    public String getVersionCode(String flavor) {
        // A null or empty flavor becomes "release", so getVersionCode(null) reads
        // "versionCode_release".
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        return getInstance().getString2("versionCode_" + flavor);
    }

    public void setVersionCode(String flavor, String versionCode) {
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        getInstance().putString3("versionCode_" + flavor, versionCode);
    }

    public String getHasDownloadVersionCode(String flavor) {
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        return getInstance().getString2("hasdownloadversionCode_" + flavor);
    }

    public void setHasDownloadVersionCode(String flavor, String versionCode) {
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        getInstance().putString3("hasdownloadversionCode_" + flavor, versionCode);
    }

    public void setPreVersion(String flavor, String versionCode, String versionName) {
        // Both values use fixed keys with no flavor suffix and are written by two separate
        // commits.
        getInstance().putString3("preVersionCode", versionCode);
        getInstance().putString3("preVersionName", versionName);
    }

    public String getPreVersionCode(String flavor) {
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        return getInstance().getString2("preVersionCode");
    }

    public String getPreVersionName(String flavor) {
        if (TextUtils.isEmpty(flavor)) {
            flavor = "release";
        }
        return getInstance().getString2("preVersionName");
    }

}
