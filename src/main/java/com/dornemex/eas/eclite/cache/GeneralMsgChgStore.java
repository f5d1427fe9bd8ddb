/*
 * Keeps one extra key/value pair per message (msgId, dataKey, data) in a per-group store database
 * and copies it back onto loaded messages. upsert writes a pair by updating on msgId, and inserts
 * only when no row exists and the value is not an initial one. getAndAttachToMsgList reads the
 * rows for a batch of messages in one IN query, then sets replyCount or pin on each matching
 * RecMessageItem. The msgId index created after the table serves both the update lookup and the IN
 * query.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.dao.MelvenixDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralMsgChgStore extends Store {

    public static GeneralMsgChgStore DUMY = new GeneralMsgChgStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE "
                + getStoreName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, groupId TEXT, dataKey TEXT, data Text  )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX GeneralMsgChgStore_i1 ON " + getStoreName()
                + " (msgId) ";
    }

    /**
     * gId, mId and key must all be non-empty or nothing is written; a null db is replaced by the
     * group's store database, opened with the second argument true.
     */
    public static void upsert(SQLiteDatabase db, String gId, String mId, String key, String value) {
        if (TextUtils.isEmpty(gId) || TextUtils.isEmpty(mId) || TextUtils.isEmpty(key))
            return;
        if (db == null)
            db = MelvenixDbManager.getStoreDatabase(gId, true);
        ContentValues cv = new ContentValues();
        cv.put("groupId", gId);
        cv.put("msgId", mId);
        cv.put("dataKey", key);
        cv.put("data", value);
        Logger2.debug("upsert#pair msgId:" + mId + ",dataKey:" + key + ",data:" + value);
        // The update matches on msgId alone, so a message keeps a single row, and a later key
        // overwrites both dataKey and data of the existing row.
        if (db.update(DUMY.getStoreName(), cv, "msgId=?",
                new String[]{mId}) == 0) {
            //如果是0,判断一下当前收来的消息是否是初始值,如果是,就不存了
            if ("replyCount".equals(key)) {
                // For example, replyCount "0" with no existing row returns without inserting,
                // while "3" would insert a row.
                if ("0".equals(value)) {
                    return;
                }
            }
            if ("pin".equals(key)) {
                // Likewise, a first pin value of "false" is never stored.
                if ("false".equals(value)) {
                    return;
                }
            }
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }

    /**
     * Does nothing for an empty gId or an empty list; otherwise it sets fields on the given items
     * in place and returns nothing.
     */
    public static void getAndAttachToMsgList(String gId, List<RecMessageItem> msgList) {
        if (TextUtils.isEmpty(gId)) {
            return;
        }
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem recMessageItem = msgList.get(i);
            if (recMessageItem != null) {
                sb.append("'");
                // 转义单引号, 防止拼接SQL被注入
                sb.append(String.valueOf(recMessageItem.msgId).replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }

        }
        // Replaces the trailing comma with the closing parenthesis, so ids a and b'c become
        // ('a','b''c').
        sb.replace(sb.length() - 1, sb.length(), ")");
        String where = "msgId" + " in " + sb;
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(gId, false);
        Map<String, Pair<String, String>> pairMap = new HashMap<>();

        // try-with-resources closes the cursor; a failed query or read is printed and leaves the
        // map partly or wholly empty, and items without an entry keep their current fields.
        try (Cursor c = db.query(DUMY.getStoreName(), null, where,
                null, null, null, null)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String msgId = c.getString(c.getColumnIndex("msgId"));
                String key = c.getString(c.getColumnIndex("dataKey"));
                String value = c.getString(c.getColumnIndex("data"));
                Pair<String, String> pair = new Pair<>(key, value);
                // Keyed by msgId, so if several rows share a msgId, the one read last wins.
                pairMap.put(msgId, pair);
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //根据msgId,在Map找到对应的key-value,回填到消息上,replyCount做数字处理,pin做布尔处理
        for (int i = 0; i < msgList.size(); i++) {
            RecMessageItem r = msgList.get(i);
            if (r != null) {
                Pair<String, String> pair = pairMap.get(r.msgId);
                if (pair != null) {
                    String key = pair.first;
                    String value = pair.second;
                    if ("replyCount".equals(key)) {
                        int replyCount = 0;
                        try {
                            // An unparsable value falls back to 0; for example, "abc" sets
                            // replyCount to 0.
                            replyCount = Integer.parseInt(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        r.replyCount = replyCount;
                    } else if ("pin".equals(key)) {
                        boolean pin = false;
                        try {
                            // parseBoolean returns true only for "true" in any letter case, so any
                            // other text, including null, gives false.
                            pin = Boolean.parseBoolean(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        r.pin = pin;
                    }
                }
            }

        }

    }

}
