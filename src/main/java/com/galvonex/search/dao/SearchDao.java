/*
 * Stores and reads recent search keywords for the current user's open_eid and a module in the
 * table named search. Each method holds MelvenixDbManager.DBLock for all of its database work.
 * Saving refreshes the timestamp of a matching row or inserts a new one. Querying returns rows
 * newest first, up to a limit. Deleting clears one module.
 */
package com.galvonex.search.dao;

import android.content.ContentValues;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.search.entity.SearchRecord;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history in melvenix.db: one row per enterprise, module (search type) and keyword, newest
 * first.
 */
public class SearchDao {

    /**
     * A null open_eid becomes an empty string, so rows saved while it is null all share that
     * value.
     */
    private static String eid() {
        String eid = Me.get().open_eid;
        return eid == null ? "" : eid;
    }

    public List<SearchRecord> queryByModule(int limit, String module) {
        synchronized (MelvenixDbManager.DBLock) {
            List<SearchRecord> list = new ArrayList<>();
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getReadableDatabase();
            // The cursor is closed by try-with-resources even if reading throws.
            try (Cursor cursor = db.rawQuery("SELECT eid, keyword, type, updatetime FROM search WHERE eid = ? AND type = ?"
                    + " ORDER BY updatetime DESC LIMIT ?", new String[]{eid(), module, String.valueOf(limit)})) {
                while (cursor.moveToNext()) {
                    SearchRecord record = new SearchRecord();
                    // Columns are read by position, so the order here must match the SELECT list.
                    record.eid = cursor.getString(0);
                    record.keyWord = cursor.getString(1);
                    record.type = cursor.getString(2);
                    // The updatetime column is written as a millisecond number and read back here
                    // as its text form.
                    record.updateTime = cursor.getString(3);
                    list.add(record);
                }
            }
            return list;
        }
    }

    /**
     * A keyword saved again under the same module moves to the top instead of standing twice.
     */
    public void saveRecord(String keyWord, String module) {
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("eid", eid());
            values.put("keyword", keyWord);
            values.put("type", module);
            values.put("updatetime", System.currentTimeMillis());
            // The update runs first, and a row is inserted only when it matched none. Saving
            // "report" twice under one module leaves one row with the newer time. The shared lock
            // keeps this check and insert together among callers of this class.
            int updated = db.update("search", values, "eid = ? AND type = ? AND keyword = ?",
                    new String[]{eid(), module, keyWord});
            if (updated == 0) {
                db.insert("search", null, values);
            }
        }
    }

    public void deleteByModule(String module) {
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            // This removes only the current open_eid's rows for the module.
            db.delete("search", "eid = ? AND type = ?", new String[]{eid(), module});
        }
    }

    public static final class SearchTable implements Table {
        /**
         * These column names and types must match the SQL strings used above.
         */
        public static final Table2 TABLE = new TableBuilder("search")
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("keyword", Column.DataType.TEXT)
                .addColumn("type", Column.DataType.TEXT)
                .addColumn("updatetime", Column.DataType.INTEGER);
    }
}
