/*
 * Keeps sensitive account values in an encrypted, multi-process MMKV store that getStore opens
 * lazily. The first time the store is opened, it copies legacy values out of the older account
 * stores, and a persisted flag stops this from running again. On every first access in a process,
 * it also deletes two leftover legacy keys from the shared preferences. clearInfo wipes a subset
 * of the migrated keys through the same accessor.
 */
package com.melvenix.android.data.prefs.secure;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.tencent.mmkv.MMKV;
import com.galvonex.log.Logger2;

/**
 * 使用MMKV进行敏感数据存储
 */
public class SensitiveInfoStore {

    private static final String TAG = "a";
    private static MMKV sensitiveStore;

    /**
     * Every public path goes through here, so the migration has run before any value is read; the
     * static field is assigned before the migration because the helpers write through it.
     */
    public static MMKV getStore() {
        if (sensitiveStore == null) {
            sensitiveStore = MMKV.mmkvWithID("User_Sensitive_Info", MMKV.MULTI_PROCESS_MODE,
                    "YOUR_MMKV_CRYPT_KEY");
            // The flag is persisted in the store itself, so migration happens once per store
            // rather than once per process.
            boolean recovery_flag = sensitiveStore.decodeBool("recovery_flag", false);
            if (!recovery_flag) {
                recoverLegacyInfo();
            }
            // Runs on each first access in a process, even after migration, so the org-list cache
            // and input_pwd entries are removed again if they reappear.
            removeLegacyKeys();
        }
        return sensitiveStore;
    }

    private static void recoverLegacyInfo() {
        // 将姓名等信息还原
        Logger2.warn(TAG, "recover init");
        migrateFromEmpStore("xt_me_name");
        migrateFromEmpStore("xt_me_jobNo");
        migrateFromEmpStore("xt_me_jobTitle");
        migrateFromEmpStore("xt_me_user_name");
        migrateFromSharedPrefs("bind_phone");
        migrateFromSharedPrefs("bind_email");
        migrateFromSharedPrefs("screen_name");
        // The old org-list cache key is prefixed with the current user id, while the new store
        // keys it without the prefix.
        String saveOrgListCacheStr = AccountHelper.getInstance().getStringValue(Me.get().id + "saveMyOrgListCache");
        if (!TextUtils.isEmpty(saveOrgListCacheStr)) {
            sensitiveStore.encode("saveMyOrgListCache", saveOrgListCacheStr);
        }

        // These legacy keys are deleted without being copied anywhere.
        EmpAccountManager.getInstance().remove("xt_me_defaultPhone");
        EmpAccountManager.getInstance().remove("xt_me_allEmail");
        EmpAccountManager.getInstance().remove("xt_me_petName");
        EmpAccountManager.getInstance().remove("xt_me_identity_type");
        EmpAccountManager.getInstance().remove("xt_me_birthday");
        EmpAccountManager.getInstance().remove("open_name");
        EmpAccountManager.getInstance().remove("xt_me_email");
        // 标记一个"已经恢复过"的标志
        sensitiveStore.encode("recovery_flag", true);
    }

    /**
     * Copies only non-empty values but removes the key from the old store in every case, so an
     * empty legacy value is simply dropped.
     */
    private static void migrateFromEmpStore(String key) {
        String value = EmpAccountManager.getInstance().readString(key);
        if (!TextUtils.isEmpty(value)) {
            sensitiveStore.encode(key, value);
        }
        EmpAccountManager.getInstance().remove(key);
    }

    private static void migrateFromSharedPrefs(String key) {
        String value = AccountHelper.getInstance().getStringValue(key);
        if (!TextUtils.isEmpty(value)) {
            sensitiveStore.encode(key, value);
        }
        // commit writes synchronously, so the key is gone before the migration moves on.
        AccountHelper.getInstance().getEditor().remove(key).commit();
    }

    private static void removeLegacyKeys() {
        if (AccountHelper.getInstance().getPrefs().contains(Me.get().id + "saveMyOrgListCache")) {
            AccountHelper.getInstance().getEditor().remove(Me.get().id + "saveMyOrgListCache").commit();
        }
        if (AccountHelper.getInstance().getPrefs().contains("input_pwd")) {
            AccountHelper.getInstance().getEditor().remove("input_pwd").commit();
        }
    }

    /**
     * Each removal goes through getStore, so calling this first also triggers the migration if it
     * has not run yet.
     */
    public static void clearInfo() {
        getStore().remove("xt_me_jobNo");
        getStore().remove("xt_me_jobTitle");
        getStore().remove("bind_phone");
        getStore().remove("bind_email");
        getStore().remove("saveMyOrgListCache");
    }
}
