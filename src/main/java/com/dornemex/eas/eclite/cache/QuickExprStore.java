/*
 * Records quick expressions on messages: each row says one person attached one expression to one
 * message. Rows live in the store database of each group, opened with true on write paths and
 * false on the read path. saveOneAction applies a single add or del event. swapAllByMsgId replaces
 * the whole set for one message. getAndAttachToMsgList loads the sets for a batch of messages and
 * writes them onto each message as quickExprs.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickExprStore extends Store{
    public static final QuickExprStore DUMY = new QuickExprStore();

    @Override
    public String getCreateSQL() {
        // Nothing in the schema prevents duplicate (msgId, expr, personId) rows. saveOneAction
        // avoids them by checking before it inserts.
        return "CREATE TABLE " + getStoreName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "msgId TEXT, expr Text, personId Text )";
    }

    @Override
    public String getPostCreatSQL() {
        return getCreateIndexSQL();
    }

    private String getCreateIndexSQL(){
        // Indexes msgId, the column that every delete and lookup in this class filters on.
        return "create index i1 on " + getStoreName() + " (msgId)";
    }

    /**
     * The event is ignored with no result if groupId, msgId, action, expr or personId is empty.
     * Any action other than "add" or "del" also does nothing.
     */
    public static void saveOneAction(MsgExtData data){
        if (data == null || data.quickExpr == null){
            return;
        }
        if (TextUtils.isEmpty(data.groupId)
                || TextUtils.isEmpty(data.msgId)
                || TextUtils.isEmpty(data.quickExpr.action)
                || TextUtils.isEmpty(data.quickExpr.expr)
                || TextUtils.isEmpty(data.quickExpr.personId)){
            return;
        }
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(data.groupId, true);
        String where = "msgId = ? and expr = ? and personId = ?";
        String[] args = new String[]{ data.msgId, data.quickExpr.expr, data.quickExpr.personId };

        if ("add".equals(data.quickExpr.action)) {
            // The existence check and the insert share one transaction, so an identical triple is
            // inserted at most once from this path.
            db.beginTransaction();
            try {
                try(Cursor cursor = db.query(DUMY.getStoreName(), new String[] {"msgId"}, where, args, null, null, null)) {
                    if (cursor.getCount() == 0){
                        ContentValues values = new ContentValues();
                        values.put("msgId", data.msgId);
                        values.put("expr", data.quickExpr.expr);
                        values.put("personId", data.quickExpr.personId);
                        db.insert(DUMY.getStoreName(), null, values);
                    }
                } catch (Exception e) {
                    // An error in the check or insert is printed and swallowed, and the
                    // transaction is still marked successful, so the call returns normally.
                    e.printStackTrace();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if ("del".equals(data.quickExpr.action)){
            // Removes every row matching the triple, without an explicit transaction.
            db.delete(DUMY.getStoreName(), where, args);
        }
    }

    /**
     * Callers may pass an open database to reuse it. With null, the writable store of the group is
     * opened. Example: three rows for message m1 and a list of two valid entries leave exactly two
     * rows for m1.
     */
    public static void swapAllByMsgId(SQLiteDatabase db, String groupId, String msgId, List<MsgQuickExpr> quickExprs){
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)){
            return;
        }
        if (db == null){
            db = MelvenixDbManager.getStoreDatabase(groupId, true);
        }
        db.beginTransaction();
        try {
            // The delete runs even when quickExprs is null or empty, so passing null clears the
            // message's expressions.
            db.delete(DUMY.getStoreName(), "msgId = ?", new String[]{msgId});
            if (quickExprs != null){
                for (int i = 0; i < quickExprs.size(); i++) {
                    MsgQuickExpr oneQuickExpr = quickExprs.get(i);
                    // Null entries and entries with an empty expr or personId are dropped
                    // silently.
                    if (oneQuickExpr != null && !TextUtils.isEmpty(oneQuickExpr.expr)
                            && !TextUtils.isEmpty(oneQuickExpr.personId)){
                        ContentValues values = new ContentValues();
                        values.put("msgId", msgId);
                        values.put("expr", oneQuickExpr.expr);
                        values.put("personId", oneQuickExpr.personId);
                        db.insert(DUMY.getStoreName(), null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgs){
        if (TextUtils.isEmpty(groupId)){
            return;
        }
        if (msgs == null || msgs.size() == 0){
            return;
        }
        // The start time is kept only for the cost log at the end.
        long t = System.currentTimeMillis();
        StringBuilder msgIds = new StringBuilder();
        List<String> msgIdArgs = new ArrayList<>();
        msgIds.append("(");
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem item = msgs.get(i);
            if (item != null && item.msgId != null){
                // msgIds are bound as arguments, not written into the SQL
                msgIds.append("?");
                msgIds.append(",");
                msgIdArgs.add(item.msgId);
            }
        }
        // Replaces the trailing comma with the closing parenthesis. For two ids, "(?,?," becomes
        // "(?,?)", giving "msgId in (?,?)".
        msgIds.replace(msgIds.length() - 1, msgIds.length(), ")");
        StringBuilder where = new StringBuilder();
        where.append("msgId in ");
        where.append(msgIds);

        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, false);
        // Groups rows by msgId, and each list keeps the order in which the cursor returned the
        // rows.
        Map<String, List<MsgQuickExpr>> msgId_quickExprs = new HashMap<>();
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, where.toString(),
                msgIdArgs.toArray(new String[0]), null, null, null)){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                String expr = cursor.getString(cursor.getColumnIndex("expr"));
                String personId = cursor.getString(cursor.getColumnIndex("personId"));

                List<MsgQuickExpr> oneMsgQuickExprs = msgId_quickExprs.get(msgId);
                if (oneMsgQuickExprs == null){
                    oneMsgQuickExprs = new ArrayList<>();
                    msgId_quickExprs.put(msgId, oneMsgQuickExprs);
                }
                oneMsgQuickExprs.add(new MsgQuickExpr(expr, personId));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A query failure is only printed. The map may then be empty or partial.
            e.printStackTrace();
        }
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem item = msgs.get(i);
            if (item != null){
                // Every non-null item is overwritten, including items with no rows, which get null
                // rather than an empty list.
                item.quickExprs = msgId_quickExprs.get(item.msgId);
            }
        }
        Logger2.logDebugMessage("yzj-im", "QuickExprStore getAndAttachToMsgList cost: " + (System.currentTimeMillis() - t));
    }
}
