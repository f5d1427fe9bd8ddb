/*
 * Keeps the ForceTopPubCache table and the stickFlag column of stored messages in step. replaceAll
 * resets every message flagged 9 to 0, empties the cache, then writes each pub and flags its
 * group's messages with 9, posting GroupChangedEvent at the end. getValidPubs reads the cache
 * back, returns the entries not yet past their expiry by server time, and for expired ones deletes
 * the row and resets the group's messages to 0. A pub without a group id gets one looked up from
 * participant data using its pubId.
 */
package com.galvonex.im.forceTopPub;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.group.stub.GroupChangedEvent;
import com.galvonex.networksdk.NetworkSdkContext;

import java.util.ArrayList;
import java.util.List;

/**
 * ForceTopPubDao manages force-top public-account data persistence,
 * updates message stickFlag for the group the pub belongs to,
 * and fires {@link GroupChangedEvent}.
 */
public class ForceTopPubDao {
    private static ForceTopPubDao instance;

    /**
     * 获得DAO单例
     *
     * @return ForceTopPubDao实例
     */
    public static ForceTopPubDao getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both passed the outer check from each building an instance.
        if (instance == null) {
            synchronized (ForceTopPubDao.class) {
                if (instance == null) {
                    instance = new ForceTopPubDao();
                }
            }
        }
        return instance;
    }

    /**
     * 创建 ForceTopPubDao 的新实例。
     */
    private ForceTopPubDao() {
        // Singleton
    }

    /**
     * Column names here must match the ForceTopPubCache schema used by insert and update below.
     */
    private ContentValues toContentValues(ForceTopPub pub) {
        ContentValues cv = new ContentValues();
        cv.put("pubId", pub.pubId);
        cv.put("expireTime", pub.expireTime);
        cv.put("groupId", pub.groupId);
        return cv;
    }

    /**
     * A null list returns without touching anything, while an empty list clears all force-top
     * flags and the whole cache. Any exception is printed and swallowed, so a failure midway
     * leaves flags cleared and the cache partly written, with no event posted.
     */
    public void replaceAll(List<ForceTopPub> list) {
        if (list == null) return;
        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            XTMessageDataHelper msgHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
            // 先清除所有强制置顶标记(9)
            ContentValues clearAll = new ContentValues();
            clearAll.put("stickFlag", 0);
            // Clearing before the loop drops the flag from groups whose pub is no longer in the
            // list; groups still listed get 9 again below.
            msgHelper.update(clearAll, "stickFlag = ?", new String[]{String.valueOf(9)});
            db.delete("ForceTopPubCache", null, null);
            for (ForceTopPub pub : list) {
                if (pub == null) continue;
                if (TextUtils.isEmpty(pub.groupId)) {
                    // The looked-up id is written into the caller's object, so the cached row
                    // stores it too.
                    pub.groupId = findGroupIdByPubId(pub.pubId);
                }
                if (!TextUtils.isEmpty(pub.groupId)) {
                    ContentValues group = new ContentValues();
                    group.put("stickFlag", 9);
                    msgHelper.update(group, "groupId = ?", new String[]{pub.groupId});
                }
                // The row is stored even when no group id was found; only the message flagging is
                // skipped.
                db.insert("ForceTopPubCache", null, toContentValues(pub));
            }
            // Posted only after every row is written.
            EventBus.getInstance().post(new GroupChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first group id found for the pubId, or null when pubId is empty or nothing
     * matches.
     */
    private String findGroupIdByPubId(String pubId) {
        if (TextUtils.isEmpty(pubId)) return null;
        List<String> ids = new java.util.ArrayList<>();
        ids.add(pubId);
        List<String> groupIds = XTParticipantDataHelper.queryGroupIdsByPersonIds(ids);
        if (groupIds != null && groupIds.size() > 0) {
            return groupIds.get(0);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or the table has no rows. Reading
     * also prunes: each expired row is deleted and its group's flags cleared as a side effect.
     */
    public List<ForceTopPub> getValidPubs() {
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("ForceTopPubCache", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                List<ForceTopPub> list = new java.util.ArrayList<>(cursor.getCount());
                for (int i = 0; i < cursor.getCount(); i++) {
                    ForceTopPub pub = cursorToPub(cursor);
                    // An empty expireTime never expires. With <=, a pub expiring exactly now is
                    // kept: server time 1000 keeps "1000" but drops "999". A non-numeric
                    // expireTime throws NumberFormatException out of this method.
                    if (TextUtils.isEmpty(pub.expireTime) || NetworkSdkContext.getInstance().getServerTime() <= Long.parseLong(pub.expireTime)) {
                        list.add(pub);
                    } else {
                        db.delete("ForceTopPubCache", "pubId = ? ", new String[]{pub.pubId});
                        // The group id is needed below so the expired pub's messages can be
                        // unflagged.
                        if (TextUtils.isEmpty(pub.groupId)) {
                            pub.groupId = findGroupIdByPubId(pub.pubId);
                            db.update("ForceTopPubCache", toContentValues(pub), "pubId = ? ", new String[]{pub.pubId});
                        }
                        if (!TextUtils.isEmpty(pub.groupId)) {
                            XTMessageDataHelper msgHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                            ContentValues clearGroup = new ContentValues();
                            clearGroup.put("stickFlag", 0);
                            // Resets every message of the group to 0, whatever flag it held.
                            msgHelper.update(clearGroup, "groupId = ?", new String[]{pub.groupId});
                        }
                    }
                    cursor.moveToNext();
                }
                return list;
            }
            return null;
        } finally {
            // Runs on every path, including exceptions from parsing or the database.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private static ForceTopPub cursorToPub(Cursor cursor) {
        ForceTopPub pub = new ForceTopPub();
        pub.pubId = cursor.getString(cursor.getColumnIndex("pubId"));
        pub.expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
        pub.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        return pub;
    }
}
