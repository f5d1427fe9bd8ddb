/*
 * Keeps sign reminders in one table, each row an id plus the whole reminder serialized to JSON,
 * and talks to MelvenixDbManager's database directly rather than through a content provider. One
 * lazily created instance serves all callers, and every read and write holds
 * MelvenixDbManager.DBLock. Saving replaces rows by id inside one transaction, and reading turns
 * each row back into a SignRemindNewInfo through its fromCursor.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.log.Logger2;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 签到提醒表：每条提醒的 id 与整条提醒的 json
 */
public class DASignRemindHelper {

    public static final class SignRemindNewDbInfo implements Table {
        public static final String TABLE_NAME = "SignRemindNew";
        static final String ID = "id";
        static final String JSON = "json";
        public static final Table2 TABLE = new TableBuilder(TABLE_NAME)
                .addColumn(ID, Column.DataType.TEXT)
                .addColumn(JSON, Column.DataType.TEXT);

        private SignRemindNewDbInfo() {
        }
    }

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block
     * in getInstance.
     */
    private static volatile DASignRemindHelper instance;

    /**
     * Double-checked locking: the second null check stops two threads that both saw null from each
     * creating an instance.
     */
    public static DASignRemindHelper getInstance() {
        if (instance == null) {
            synchronized (DASignRemindHelper.class) {
                if (instance == null) {
                    instance = new DASignRemindHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Rows come in no set order, and rows for which fromCursor returns null are skipped. If
     * reading fails part way, the error is logged and the rows read so far are returned, so the
     * list is never null.
     */
    public List<SignRemindNewInfo> queryAll() {
        synchronized (MelvenixDbManager.DBLock) {
            List<SignRemindNewInfo> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = MelvenixDbManager.getDbHelper().getReadableDatabase();
                cursor = db.query(SignRemindNewDbInfo.TABLE_NAME, null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    SignRemindNewInfo info = SignRemindNewInfo.fromCursor(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    public void bulkInsert(SignRemindNewInfo info) {
        // A null info becomes a one-element list whose entry the loop skips.
        bulkInsert(Collections.singletonList(info));
    }

    /**
     * 按 id 保存：已有同 id 的提醒时替换它
     */
    public void bulkInsert(List<SignRemindNewInfo> infos) {
        // Returning before the lock means an empty call never opens the database.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            // All deletes and inserts commit together; if any call throws, endTransaction runs
            // without setTransactionSuccessful, every change is rolled back, and the exception
            // reaches the caller.
            db.beginTransaction();
            try {
                for (SignRemindNewInfo info : infos) {
                    if (info == null) {
                        continue;
                    }
                    // Deleting first makes id act as a key; with two entries of the same id in one
                    // list the later wins, so [A(id 1), B(id 1)] leaves one row holding B.
                    db.delete(SignRemindNewDbInfo.TABLE_NAME, SignRemindNewDbInfo.ID + "=?", new String[]{info.getId()});
                    ContentValues values = new ContentValues();
                    values.put(SignRemindNewDbInfo.ID, info.getId());
                    values.put(SignRemindNewDbInfo.JSON, GsonProvider.getGson().toJson(info));
                    db.insert(SignRemindNewDbInfo.TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void deleteSignRemindInfo(SignRemindNewInfo info) {
        synchronized (MelvenixDbManager.DBLock) {
            // info must not be null, since its id forms the where clause; reminders with other ids
            // are untouched.
            MelvenixDbManager.getDbHelper().getWritableDatabase()
                    .delete(SignRemindNewDbInfo.TABLE_NAME, SignRemindNewDbInfo.ID + "=?", new String[]{info.getId()});
        }
    }

    public void deleteAll() {
        synchronized (MelvenixDbManager.DBLock) {
            // A null where clause removes every reminder row.
            MelvenixDbManager.getDbHelper().getWritableDatabase().delete(SignRemindNewDbInfo.TABLE_NAME, null, null);
        }
    }
}
