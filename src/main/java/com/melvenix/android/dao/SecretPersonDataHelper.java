/*
 * Reads the SecretPersonCacheItem table through DatabaseProvider and declares that table's schema.
 * getSortLetters joins one non-empty sortLetter per group into a string ordered by sortLetterSort,
 * and getCount returns the row count. Both log the message and fall back to an empty string or
 * zero on failure. SecretPersonTable lists the columns, with personId the only NOT NULL one.
 */
package com.melvenix.android.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.LogUtils;
import com.galvonex.database.DatabaseProvider;

public class SecretPersonDataHelper {
    private static SecretPersonDataHelper instance;
    private static final String TAG = "o";
    
    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static SecretPersonDataHelper getInstance() {
        if (instance == null) {
            synchronized (SecretPersonDataHelper.class) {
                if (instance == null) {
                    instance = new SecretPersonDataHelper();
                }
            }
        }
        return instance;
    }
    
    private SecretPersonDataHelper() {
        
    }
    
    public String getSortLetters() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        
        // GROUP BY gives one row per sortLetter, and the rows are ordered by sortLetterSort
        // compared as text, since that column is declared TEXT. Example: rows with letters B, A, A
        // whose sort keys put A before B give "AB".
        String sql = "select sortLetter from SecretPersonCacheItem  group by sortletter order by sortLetterSort asc"; 
        try {
            cursor = DatabaseProvider.getInstance().getDatabase().rawQuery(sql, null);
            
            // moveToFirst returning false means no rows, which leaves the builder empty. Otherwise
            // the loop walks getCount rows, advancing after each read, and null or empty letters
            // are skipped.
            if((cursor != null) && (cursor.moveToFirst())) {
                int iCount = cursor.getCount();
                String sortLetter;
                for (int i = 0; i < iCount; i++) {
                    sortLetter = cursor.getString(cursor.getColumnIndex("sortLetter"));
                    if (! TextUtils.isEmpty(sortLetter)){
                        builder.append(sortLetter);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
           LogUtils.error(e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the success and the exception path.
            ResourceUtils.closeCursor(cursor);
        }
        return builder.toString();
    }


    public int getCount() {
        int count = 0;
        com.tencent.wcdb.Cursor c = null;
        try {
            // count(*) is aliased so the value can be read by column name; an empty table still
            // yields one row holding 0.
            String sql = "SELECT count(*) AS rows FROM SecretPersonCacheItem";
            c = DatabaseProvider.getInstance().getDatabase().rawQuery(sql, null);
            c.moveToFirst();
            count = c.getInt(c.getColumnIndex("rows"));
        } catch (Exception e) {
            // Any failure logs and leaves count at 0, so callers cannot tell an error from an
            // empty table.
            LogUtils.error(e.getMessage());
        } finally {
            ResourceUtils.closeCursor(c);
        }
        return count;
    }

    public static final class SecretPersonTable implements Table {
        /**
         * Every column except personId is nullable. status, greeted, extstatus and gender are
         * INTEGER, and the rest, including updateTime, lastUseTime and sortLetterSort, are TEXT.
         */
        public static final Table2 TABLE = new TableBuilder("SecretPersonCacheItem")
                .addColumnWithConstraint("personId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("wbUserId", Column.DataType.TEXT)
                .addColumn("name", Column.DataType.TEXT)
                .addColumn("pinyin", Column.DataType.TEXT)
                .addColumn("defaultPhone", Column.DataType.TEXT)
                .addColumn("department", Column.DataType.TEXT)
                .addColumn("jobTitle", Column.DataType.TEXT)
                .addColumn("updateTime", Column.DataType.TEXT)
                .addColumn("photoUrl", Column.DataType.TEXT)
                .addColumn("lastUseTime", Column.DataType.TEXT)
                .addColumn("status", Column.DataType.INTEGER)
                .addColumn("greeted", Column.DataType.INTEGER)
                .addColumn("oid", Column.DataType.TEXT)
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("extstatus", Column.DataType.INTEGER)
                .addColumn("gender", Column.DataType.INTEGER)
                .addColumn("work_status", Column.DataType.TEXT)
                .addColumn("sortLetter", Column.DataType.TEXT)
                .addColumn("sortLetterSort", Column.DataType.TEXT);
    }
}
