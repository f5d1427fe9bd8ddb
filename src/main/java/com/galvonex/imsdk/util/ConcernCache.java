/*
 * Keeps small IM values in preferences: a keyboard height in app prefs, an emoji count, followed
 * person, group and external id sets, a rule update time and quick-app JSON in user or person
 * prefs. It also holds per-group message change timestamps and a pending-group set. Group-scoped
 * values go to one of two stores: ids ending in "_ext" use a private file and all others use the
 * user prefs. Writes for "_ext" groups happen only while logged in, but reads never check login.
 */
package com.galvonex.imsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 负责记录IM SDK所需要的缓存信息。
 */
public class ConcernCache {

    public static void setGuessSoftKBHeight(int height) {
        AppPrefs.getInstance().putInt("guessSoftKBHeight", height);
    }

    public static int getGuessSoftKBHeight() {
        return AppPrefs.getInstance().getIntValue("guessSoftKBHeight", 0);
    }

    public static void setRecentEmojisCount(int count) {
        PrefsManager.getUserPrefs().putInt("recentEmojisCount", count);
    }

    public static int getRecentEmojisCount() {
        return PrefsManager.getUserPrefs().getInt("recentEmojisCount", 0);
    }

    public static void setConcernPersonIds(Set<String> ids) {
        PrefsManager.getPersonPrefs().putStringSet("concernPersonIds", ids);
    }

    public static Set<String> getConcernPersonIds() {
        return PrefsManager.getPersonPrefs().getStringSet2("concernPersonIds");
    }

    public static void setConcernGroupIds(Set<String> ids) {
        PrefsManager.getPersonPrefs().putStringSet("concernGroupIds", ids);
    }

    public static Set<String> getConcernGroupIds() {
        return PrefsManager.getPersonPrefs().getStringSet2("concernGroupIds");
    }

    public static void setConcernExtIds(Set<String> ids) {
        PrefsManager.getUserPrefs().putStringSet("concernExtIds", ids);
    }

    public static Set<String> getConcernExtIds() {
        return PrefsManager.getUserPrefs().getStringSet2("concernExtIds");
    }

    public static void setConcernRuleUpdateTime(long time) {
        PrefsManager.getPersonPrefs().putLong("concernRuleUpdateTime", time);
    }

    public static long getConcernRuleUpdateTime() {
        return PrefsManager.getPersonPrefs().getLong("concernRuleUpdateTime");
    }

    public static void setLocalMsgChangeTime(Context context, String groupId, long time) {
        // The key embeds the group id, e.g. group "g1_ext" writes "local_msg_chg_ts_g1_ext" into
        // the external file, and only while logged in; a null groupId throws on endsWith.
        String key = "local_msg_chg_ts_" + groupId;
        if (canPersist(groupId)) {
            getGroupPrefs(context, groupId).edit().putLong(key, time).apply();
        }
    }

    public static long getLocalMsgChangeTime(Context context, String groupId) {
        String key = "local_msg_chg_ts_" + groupId;
        return getGroupPrefs(context, groupId).getLong(key, 0L);
    }

    public static void setRemoteMsgChangeTime(Context context, String groupId, long time) {
        String key = "remote_msg_chg_ts_" + groupId;
        if (canPersist(groupId)) {
            getGroupPrefs(context, groupId).edit().putLong(key, time).apply();
        }
    }

    public static long getRemoteMsgChangeTime(Context context, String groupId) {
        String key = "remote_msg_chg_ts_" + groupId;
        return getGroupPrefs(context, groupId).getLong(key, 0L);
    }

    /**
     * Guards the read-copy-write of the pending group set so two concurrent adds or removes cannot
     * drop each other's change; only these two methods take it.
     */
    private static final Object prefsLock = new Object();

    public static Set<String> getPendingMsgChangeGroups(Context context, boolean external) {
        // Returns null when nothing has been stored; the set comes straight from
        // SharedPreferences, so callers must not modify it.
        return getPrefs(context, external).getStringSet("pending_msg_chg_groups", null);
    }

    public static void addPendingMsgChangeGroup(Context context, String groupId) {
        SharedPreferences prefs = getGroupPrefs(context, groupId);
        synchronized(prefsLock) {
            // Copied into a new HashSet because the set SharedPreferences returns must not be
            // changed; the write happens only when the id was newly added and persisting is
            // allowed.
            Set<String> groups = new HashSet<>(prefs.getStringSet("pending_msg_chg_groups", new HashSet<String>()));
            if (groups.add(groupId) && canPersist(groupId)) {
                prefs.edit().putStringSet("pending_msg_chg_groups", groups).apply();
            }
        }
    }

    public static void removePendingMsgChangeGroup(Context context, String groupId) {
        SharedPreferences prefs = getGroupPrefs(context, groupId);
        synchronized(prefsLock) {
            Set<String> groups = new HashSet<>(prefs.getStringSet("pending_msg_chg_groups", new HashSet<String>()));
            // Removing an id that is not in the set returns false, so nothing is written.
            if (groups.remove(groupId) && canPersist(groupId)) {
                prefs.edit().putStringSet("pending_msg_chg_groups", groups).apply();
            }
        }
    }

    /**
     * Wipes every key in the external file, so timestamps and pending groups for "_ext" groups are
     * lost while those kept in the user prefs remain.
     */
    public static void clearLocalUpdateTimes(Context context) {
        SharedPreferences prefs = getUpdateTimesPrefs(context);
        prefs.edit().clear().apply();
    }

    private static SharedPreferences getUpdateTimesPrefs(Context context) {
        return context.getSharedPreferences("yzj_im_ext_local_update_times", Context.MODE_PRIVATE);
    }

    // 以 "_ext" 结尾的群组使用单独的偏好文件
    private static SharedPreferences getGroupPrefs(Context context, String groupId) {
        return getPrefs(context, groupId.endsWith("_ext"));
    }

    private static SharedPreferences getPrefs(Context context, boolean external) {
        if (external) {
            return getUpdateTimesPrefs(context);
        }
        return PrefsManager.getUserPrefs().getSharedPreferences();
    }

    private static boolean canPersist(String groupId) {
        return isPersistAllowed(groupId.endsWith("_ext"));
    }

    private static boolean isPersistAllowed(boolean external) {
        // Always true for non-external groups; for external ones only while AppPrefs reports a
        // login.
        return (AppPrefs.isLogin()) || !external;
    }

    public static void setMsgFastAppCache(String content) {
        PrefsManager.getPersonPrefs().putString("MsgFastAppCache", content);
    }

    public static String getMsgFastAppCache() {
        return PrefsManager.getPersonPrefs().getString("MsgFastAppCache");
    }

    public static void setAddedMsgFastAppCache(String content) {
        PrefsManager.getPersonPrefs().putString("AddedMsgFastAppCache", content);
    }

    public static String getAddedMsgFastAppCache() {
        return PrefsManager.getPersonPrefs().getString("AddedMsgFastAppCache");
    }

    /** The apps offered in the message menu, as the server last sent them. */
    public static String getAppListJson() {
        // Returns the same stored value as getMsgFastAppCache, not the added-apps value.
        return getMsgFastAppCache();
    }
}
