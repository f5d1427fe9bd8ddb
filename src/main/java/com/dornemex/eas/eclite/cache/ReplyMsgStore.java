/*
 * Stores reply links between messages. Each row holds a message ID, the message it replies to, the
 * root of its reply chain, a flag for being continuous with that root, and a send time.
 * saveOneReplyMsg writes into a database its caller supplies. getMsgIdsByReplyRootMsgId opens the
 * store database for a groupId and lists replies to a root, oldest first. The unique index on
 * msgId is what lets repeated saves of one message be ignored or turned into a flag update.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/*
  回复消息缓存
 */
public class ReplyMsgStore extends Store {

    public static final ReplyMsgStore DUMY = new ReplyMsgStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT"//自增主键
                + ", msgId TEXT"//消息id
                + ", groupId TEXT"//会话id
                + ", replyMsgId TEXT"//回复消息id
                + ", replyRootMsgId Text" //回复的根消息id
                + ",  isContinuousFromRoot INTEGER"//与根节点是否连续
                + ", msgSendTime TEXT"//消息发送时间
                + " )";
    }

    @Override
    public String[] getPostCreateSQLs() {
        // msgId is unique so one message has at most one row. The other two indexes serve lookups
        // by reply target and by root.
        return new String[]{"CREATE UNIQUE INDEX ReplyMsgStore_i1 ON " + getStoreName() + " (msgId) ",
                "CREATE INDEX ReplyMsgStore_i2 ON " + getStoreName() + " (replyMsgId) ",
                "CREATE INDEX ReplyMsgStore_i3 ON " + getStoreName() + " (replyRootMsgId) ",
        };
    }

    public static void saveOneReplyMsg(SQLiteDatabase database, RecMessageItem recMessageItem, boolean isContinuousFromRoot) {
        // Items without a msgId or a replyMsgId are not stored.
        if (recMessageItem == null || TextUtils.isEmpty(recMessageItem.msgId) || TextUtils.isEmpty(recMessageItem.replyMsgId)) {
            return;
        }
        ContentValues contentValues = getContentValues(recMessageItem, isContinuousFromRoot);
        // For a continuous reply, an existing row only has its flag set and keeps its other
        // columns. The full row is inserted only when no row with this msgId exists.
        if (isContinuousFromRoot) {
            ContentValues values = new ContentValues();
            values.put("isContinuousFromRoot", true);
            int result = database.update(DUMY.getStoreName(), values, "msgId=?", new String[]{recMessageItem.msgId});
            if (result == 0) {
                database.insert(DUMY.getStoreName(), null, contentValues);
            }

        } else {
            // A non-continuous save never overwrites. If msgId already exists, the old row,
            // including any earlier true flag, is kept.
            database.insertWithOnConflict(DUMY.getStoreName(), null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static List<String> getMsgIdsByReplyRootMsgId(String groupId, String replyRootMsgId, String[] continuousRootMsgId) {
        // Passes the column name replyRootMsgId so the generic lookup filters on the root.
        return getMsgIdsByMsgId(groupId, replyRootMsgId, "replyRootMsgId", continuousRootMsgId);
    }

    /**
     * @param groupId     会话id
     * @param findMsgType 要检索的字段
     * @param findMsgId   要检索的id
     */
    private static List<String> getMsgIdsByMsgId(String groupId, String findMsgId, String findMsgType, String[] continuousRootMsgId) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = MelvenixDbManager.getStoreDatabase(groupId, true);
        String continuousMsgId = null;
        // findMsgType is concatenated into the SQL as a column name, and only the ID is bound.
        // Results are ordered by msgSendTime ascending.
        try (Cursor cursor = database.query(DUMY.getStoreName(), null, "" + findMsgType + " = ? ", new String[]{findMsgId}, null, null, "msgSendTime ASC")) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                boolean isContinuousFromRoot = cursor.getInt(cursor.getColumnIndex("isContinuousFromRoot")) == 1;
                if (isContinuousFromRoot) {
                    // Later rows overwrite this, so it ends as the latest-sent flagged message.
                    // For example, rows m1 (0), m2 (1) and m3 (1) give the list [m1, m2, m3] and
                    // m3 here.
                    continuousMsgId = msgId;
                }
                list.add(msgId);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Out-parameter: slot 0 is written only when the array is non-empty and a flagged row was
        // found. Otherwise it keeps the caller's value.
        if (continuousRootMsgId != null && continuousRootMsgId.length > 0 && continuousMsgId != null) {
            continuousRootMsgId[0] = continuousMsgId;
        }
        return list;
    }

    private static ContentValues getContentValues(RecMessageItem recMessageItem, boolean isContinuousFromRoot) {
        ContentValues values = new ContentValues();
        values.put("msgId", recMessageItem.msgId);
        values.put("groupId", recMessageItem.groupId);
        values.put("replyMsgId", recMessageItem.replyMsgId);
        values.put("replyRootMsgId", recMessageItem.replyRootMsgId);
        // Stored as 1 or 0, and the reader treats only 1 as continuous.
        values.put("isContinuousFromRoot", isContinuousFromRoot ? 1 : 0);
        values.put("msgSendTime", recMessageItem.sendTime);

        return values;
    }


}
