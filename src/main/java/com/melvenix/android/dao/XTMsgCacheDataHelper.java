/*
 * Points a data helper at the message cache table and declares the schemas of the MsgCacheItem and
 * MsgUnreadCacheItem tables. getContentUri picks the provider URI for the inherited helper
 * operations, and createIndex adds a sort index on an already open database. The Object-based
 * overrides cast their argument to RecMessageItem and hand it to the typed methods.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column.DataType;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class XTMsgCacheDataHelper extends AbstractDataHelper {

    /**
     * Read only by getContentUri. This class has no setter for it, so it stays false and the
     * helper uses XTMelvenixProvider.msgCacheUri.
     */
    private boolean useMelvenixProvider = false;

    public XTMsgCacheDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        if (useMelvenixProvider) {
            return MelvenixProvider.outMsgListUri;
        } else {
            return XTMelvenixProvider.msgCacheUri;
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, so this can run on every open. The index orders
     * by sendTime descending, then direction ascending. Because sendTime is a TEXT column, that
     * order comes from string comparison, not numeric comparison.
     */
    public static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS MsgCacheItemOutterIndex ON MsgCacheItem(sendTime desc, direction asc)");
    }

    /**
     * The cast throws ClassCastException for anything other than a RecMessageItem; a null passes
     * through the cast unchanged.
     */
    @Override
    public int update(Object item) {
        return updateItem((RecMessageItem) item);
    }

    @Override
    public Object query(String key) {
        return queryItem(key);
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(Object item) {
        return deleteItem((RecMessageItem) item);
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    public int updateItem(RecMessageItem item) {
        return 0;
    }

    @Override
    public void bulkInsert(List items) {
    }

    public RecMessageItem queryItem(String key) {
        return null;
    }

    public int deleteItem(RecMessageItem item) {
        return 0;
    }

    /**
     * msgId is NOT NULL with no default, so every insert must supply it. The INTEGER flag columns
     * default to 0, except notifyStatus and syncFlag, which default to 1.
     */
    public static final class MsgCacheTable implements Table {
        public static final Table2 TABLE = new TableBuilder("MsgCacheItem").addColumn(
                "msgId", DataType.TEXT, "NOT NULL").addColumn("groupId", DataType.TEXT)
                .addColumn("fromUserId", DataType.TEXT).addColumn("nickname", DataType.TEXT)
                .addColumn("sendTime", DataType.TEXT).addColumn("content", DataType.TEXT)
                .addColumn("msgLen", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("msgType", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("status", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("direction", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("isGif", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("paramJson", DataType.TEXT).addColumn("bgType", DataType.TEXT)
                .addColumn("notifyDesc", DataType.TEXT).addColumn("notifyType", DataType.INTEGER)
                .addColumn("notifyStatus", DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn("important", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("unReadUserCount", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("sourceMsgId", DataType.TEXT)
                .addColumn("fromClientId", DataType.TEXT)
                .addColumn("syncFlag", DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn("filePath", DataType.TEXT)
                .addColumn("preFetchFlag", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("translationState", DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("translation", DataType.TEXT)
                .addColumn("translationExtra", DataType.TEXT)
                .addColumn("clientMsgId", DataType.TEXT)
                .addColumn("originalGroupId", DataType.TEXT);  // 分组中 原本所在的分组id
    }

    /**
     * Holds msgId, groupId and unreadCount. unreadCount falls back to 0 when an insert omits it.
     */
    public static final class MsgUnreadCacheTable implements Table {
        public static final Table2 TABLE = new TableBuilder("MsgUnreadCacheItem")
                .addColumn("msgId", DataType.TEXT, "NOT NULL")
                .addColumn("groupId", DataType.TEXT)
                .addColumn("unreadCount", DataType.INTEGER, "DEFAULT 0");
    }
}
