/*
 * Lists the transaction, write, query and SQL execution calls that database wrappers expose, with
 * the same signatures as SQLiteDatabase in WCDB and Android. Queries return a WCDB Cursor.
 * AbstractDatabase implements it by forwarding to whichever database its subclass supplies.
 */
package com.galvonex.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

public interface WritableDb {
    /**
     * Each begin must be matched by endTransaction; the work commits only if
     * setTransactionSuccessful was called in between.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    long insert(String table, String nullColumnHack, ContentValues values);

    long replace(String table, String nullColumnHack, ContentValues values);

    int delete(String table, String whereClause, String[] whereArgs);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    Cursor rawQuery(String sql, String[] selectionArgs);

    Cursor query(String table, String[] columns, String selection,
                  String[] selectionArgs, String groupBy, String having,
                  String orderBy);

    void execSQL(String sql) throws SQLException;

    void execSQL(String sql, Object[] bindArgs) throws SQLException;
}
