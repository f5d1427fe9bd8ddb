package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.MelvenixDbManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Status of the todo messages that the todo system account sends, one row a message, keyed by the
 * message's todo id (RecMessageItem.mTodoStatusItem).
 */
public class TodoMsgStatusCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId VARCHAR NOT NULL, msgFrom VARCHAR,"
                + " groupId VARCHAR, status INTEGER NOT NULL DEFAULT 0, sendTime VARCHAR)";
    }

    /**
     * Writes the message's todo status, over the row of the same todo id where one stands. The
     * flag is the caller's sync flag, as MsgCacheItem.insertOrUpdate takes it; the row keeps none.
     */
    public static void insertOrUpdate(String groupId, RecMessageItem item, boolean syncFlag) {
        if (item == null || item.mTodoStatusItem == null || item.mTodoStatusItem.msgId == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("msgId", item.mTodoStatusItem.msgId);
        cv.put("msgFrom", item.mTodoStatusItem.msgFrom);
        cv.put("groupId", groupId);
        cv.put("status", item.status);
        cv.put("sendTime", item.sendTime);
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);
        if (db.update(DUMY.getStoreName(), cv, "msgId=?", new String[]{item.mTodoStatusItem.msgId}) == 0) {
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }
}
