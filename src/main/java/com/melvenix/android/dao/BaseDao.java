/*
 * Wraps the shared database from MelvenixDbManager with table-level query, insert, bulk insert and
 * update helpers, and runs each helper inside one class-wide lock. The constructor records the
 * category passed in by the subclass and the network id reported by the runtime service;
 * subclasses use both to scope their rows. Each write helper does its work inside a transaction,
 * so if an exception escapes, the transaction ends without being marked successful and is rolled
 * back.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.log.Logger2;

public abstract class BaseDao<T> {

    protected String mNetwork;

    protected String mCategory;
    /**
     * This lock is static, so all instances of all subclasses share it and no two of these helpers
     * run at once. It is a separate object from MelvenixDbManager.DBLock.
     */
    private static final Object LOCK = new Object();

    public BaseDao(String category) {
        IRuntimeService iRuntimeService = (IRuntimeService) ServiceLocator.getInstance()
                .getService("runtime");
        // If the runtime service is not available, mNetwork stays null.
        if (iRuntimeService != null) {
            mNetwork = iRuntimeService.networkId();
        }

        mCategory = category;
        Logger2.d("BaseDao", "BaseDao - mNetwork: " + mNetwork);
    }

    /**
     * The cursor is returned after the lock is released, so the caller reads rows from it outside
     * the lock.
     */
    public Cursor queryTable(String table, String[] projection, String selection,
            String[] selectionArgs, String sort) {
        synchronized (LOCK) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);

            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getReadableDatabase();

            Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sort);
            return ret;
        }
    }

    /**
     * Works like queryTable but passes the limit string through to the builder as the LIMIT
     * clause.
     */
    public Cursor queryTableWithLimit(String table, String[] projection, String selection,
                             String[] selectionArgs, String sort, String limit) {
        synchronized (LOCK) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);

            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getReadableDatabase();

            Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sort, limit);
            return ret;
        }
    }

    /**
     * An exception from insert is caught and leaves rowID at 0, and a failed insert returning -1
     * is not positive either. Both cases therefore end in SQLException once the transaction is
     * closed; only a positive row id is returned.
     */
    public long insertRow(String table, ContentValues values) throws SQLException {
        synchronized (LOCK) {
            long rowID = 0;
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                rowID = db.insert(table, null, values);
                try {
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                }
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
            if (rowID > 0) {
                return rowID;
            }

            throw new SQLException("Failed to insert row into " + table);
        }
    }

    /**
     * CONFLICT_IGNORE skips rows that hit a constraint conflict, yet the method returns
     * values.length. The count therefore reflects rows offered, not rows stored. Any exception
     * rolls back the whole batch and surfaces as SQLException.
     */
    public int bulkInsertRows(String table, ContentValues[] values) {
        synchronized (LOCK) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues contentValues : values) {
                    db.insertWithOnConflict(table, BaseColumns._ID, contentValues,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
                // The finally block still runs endTransaction before this value reaches the
                // caller.
                return values.length;
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
            throw new SQLException("Failed to insert row into " + table);
        }
    }

    /**
     * Exceptions are not caught here. endTransaction rolls the change back, and the exception
     * propagates to the caller.
     */
    public int update(String table, ContentValues values, String selection,
            String[] selectionArgs) {
        synchronized (LOCK) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            int ret;
            try {
            	ret = db.update(table, values, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return ret;
        }
    }

}
