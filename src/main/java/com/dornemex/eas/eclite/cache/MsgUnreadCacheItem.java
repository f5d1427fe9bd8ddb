package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.dao.MelvenixDbManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema of the table that keeps, per sent message, how many members have not read it yet, and
 * the calls that read and write it. Rows live in the database that holds their group.
 */
public class MsgUnreadCacheItem extends Store {

    public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT NOT NULL, groupId TEXT, unreadCount INTEGER DEFAULT 0 )";
    }

    /**
     * Stores the message's unread count, replacing the one stored before.
     */
    public static void insertOrUpdate(String groupId, String msgId, int unreadCount) {
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("unreadCount", unreadCount);
        if (db.update("MsgUnreadCacheItem", values, "msgId=?", new String[]{msgId}) <= 0) {
            db.insert("MsgUnreadCacheItem", null, values);
        }
    }

    /**
     * Keeps the unread count that the server gave a message just sent; as for a send answer, only
     * a positive count is stored.
     */
    public static void handleNewMsgUnreadData(String groupId, String msgId, int unreadCount) {
        if (unreadCount > 0) {
            insertOrUpdate(groupId, msgId, unreadCount);
        }
    }

    /**
     * The stored unread count of the message, or -1 when none is stored.
     */
    public static int queryMsgUnreadCountByMsgId(String groupId, String msgId) {
        try (Cursor cursor = MelvenixDbManager.getStoreDatabase(groupId, false).query("MsgUnreadCacheItem",
                new String[]{"unreadCount"}, "msgId=?", new String[]{msgId}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return -1;
    }

    /**
     * The groups that have stored unread counts, from the external groups' database or the inner
     * one.
     */
    public static List<String> getGroupIds(boolean isExt) {
        SQLiteDatabase db = isExt ? MelvenixDbManager.getDbHelper().getReadableDatabase()
                : StoreManager.getInstance().getReadable();
        List<String> groupIds = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT groupId FROM MsgUnreadCacheItem WHERE groupId IS NOT NULL", null)) {
            while (cursor.moveToNext()) {
                groupIds.add(cursor.getString(0));
            }
        }
        return groupIds;
    }

    /**
     * Copies into each group's lastUnReadCount the stored unread count of its last message, for
     * the groups whose last message has one.
     */
    public static void updateGroupLastMsgUnreadCount(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (String groupId : groupIds) {
            SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);
            db.execSQL("UPDATE GroupCacheItem SET lastUnReadCount = (SELECT unreadCount FROM MsgUnreadCacheItem"
                            + " WHERE MsgUnreadCacheItem.msgId = GroupCacheItem.lastMsgId) WHERE groupId = ? AND lastMsgId IN"
                            + " (SELECT msgId FROM MsgUnreadCacheItem)",
                    new Object[]{groupId});
        }
    }
}
