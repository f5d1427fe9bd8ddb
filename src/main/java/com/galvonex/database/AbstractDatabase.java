/*
 * Runs each database call on either a WCDB or an Android SQLiteDatabase, whichever the subclass's
 * getDatabase() returns at that moment. No database is stored here: every method fetches it
 * afresh, tests for the WCDB class and otherwise casts to the Android class, then forwards the
 * arguments unchanged and returns the library's result. Transactions keep the usual order of both
 * libraries: beginTransaction, then setTransactionSuccessful if the work succeeded, then
 * endTransaction.
 */
package com.galvonex.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Delegates every call to the WCDB or Android database returned by {@link #getDatabase()}.
 */
public abstract class AbstractDatabase implements WritableDb {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AbstractDatabase() {
    }

    // PUBLIC METHODS
    @Override
    public void beginTransaction() {
        // Fetched on every call and never cached, so each operation reaches whatever database the
        // subclass supplies at that moment.
        Object db = getDatabase();
        // Anything that is not WCDB is cast to the Android class: an object of a third type throws
        // ClassCastException, and null passes the cast and then throws NullPointerException on the
        // call.
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).beginTransaction();
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).beginTransaction();
        }
    }

    @Override
    public void setTransactionSuccessful() {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).setTransactionSuccessful();
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).setTransactionSuccessful();
        }
    }

    @Override
    public void endTransaction() {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).endTransaction();
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails, as both libraries do.
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            return ((SQLiteDatabase) db).insert(table, nullColumnHack, values);
        } else {
            return ((android.database.sqlite.SQLiteDatabase) db).insert(table, nullColumnHack, values);
        }
    }

    /**
     * Returns the number of rows deleted.
     */
    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            return ((SQLiteDatabase) db).delete(table, whereClause, whereArgs);
        } else {
            return ((android.database.sqlite.SQLiteDatabase) db).delete(table, whereClause, whereArgs);
        }
    }

    /**
     * Returns the number of rows changed.
     */
    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            return ((SQLiteDatabase) db).update(table, values, whereClause, whereArgs);
        } else {
            return ((android.database.sqlite.SQLiteDatabase) db).update(table, values, whereClause, whereArgs);
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // Always cast to WCDB, so this and query only work when getDatabase returns a WCDB
        // database.
        return ((SQLiteDatabase) getDatabase()).rawQuery(sql, selectionArgs);
    }

    /**
     * The interface returns a WCDB Cursor, so the result comes only from the WCDB cast.
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return ((SQLiteDatabase) getDatabase()).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).execSQL(sql);
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).execSQL(sql);
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).execSQL(sql, bindArgs);
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).execSQL(sql, bindArgs);
        }
    }

    /**
     * Not part of WritableDb; DbManager.reset uses it to close the current database before
     * dropping its instance.
     */
    public void close() {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            ((SQLiteDatabase) db).close();
        } else {
            ((android.database.sqlite.SQLiteDatabase) db).close();
        }
    }

    /**
     * Inserts the row, or replaces the row whose unique key conflicts. Returns the row id, or -1
     * on error.
     */
    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        Object db = getDatabase();
        if (db instanceof SQLiteDatabase) {
            return ((SQLiteDatabase) db).replace(table, nullColumnHack, values);
        } else {
            return ((android.database.sqlite.SQLiteDatabase) db).replace(table, nullColumnHack, values);
        }
    }

    /**
     * @return a WCDB or Android SQLiteDatabase
     */
    protected abstract Object getDatabase();
}
